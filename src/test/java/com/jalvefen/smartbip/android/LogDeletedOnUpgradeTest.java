package com.jalvefen.smartbip.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import testsupport.AppTest;

public class LogDeletedOnUpgradeTest extends AppTest {

	@Test
	public void upgradeDeletesTheLogFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File log = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + ".log");
		assertTrue(log.exists() || log.createNewFile());
		PackageInfo installed = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		installed.versionCode = 2;
		installed.versionName = "2.0";
		// the process starts again on the upgraded version
		app.onCreate();
		assertFalse(log.exists());
		assertEquals("2.0 (2)", MSSApplication.getPreferences().getVersionDescription());
	}
}
