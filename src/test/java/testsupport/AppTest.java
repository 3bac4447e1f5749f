package testsupport;

import it.app3.android.libs.security.ShadowSecurity;
import it.auchan.cassaxpress2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/**
 * Base of the app's tests: the real application starts behind the licence check (its test shadow),
 * with the stand-in servers listening where the app's settings point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSecurity.class)
public abstract class AppTest {
	protected StandInServer server;

	@Before
	public void startServer() {
		server = StandInServer.start(Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.sys_retailer_network_port)));
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
