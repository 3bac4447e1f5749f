package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.auchan.cassaxpress2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/**
 * Starts the program as its host (Robolectric) does: the stand-in server on the app's port, the
 * manifest's launcher activity with the real application and the real licence check. Prints the
 * texts on screen and saves target/start-screen.png. Not a test of the suite: run it with
 * mvn -B -q test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// If the port string does not parse, NumberFormatException is thrown before the try, when
		// no server has started.
		StandInServer server = StandInServer.start(Integer.parseInt(app.getString(R.string.sys_retailer_network_port)));
		try {
			// This is null when the manifest declares no launcher activity.
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			// Runs tasks posted with delays of up to three seconds of looper time, with no real
			// waiting.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

			// Only a dialog that is still showing is used; otherwise the activity's window is
			// used.
			Dialog dialog = ShadowDialog.getLatestDialog();
			View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
					: activity.getWindow().getDecorView();
			System.out.println("Launcher: " + launcher.getName() + " (application " + app.getClass().getName() + ")");
			System.out.println("Screen: " + (screen == activity.getWindow().getDecorView() ? "activity" : "dialog"));
			printTexts(screen);

			// Math.max(1, …) keeps createBitmap from getting a zero size when nothing was laid
			// out, so a 0x0 view gives a 1x1 image.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/start-screen.png");
			try (OutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality of 100 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Saved " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the tree depth first, skipping a view that is not visible and all its children. A
	 * TextView with text is printed and not descended into. An empty TextView prints nothing.
	 */
	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
