/*
 * Shows that the settings toggles for continuous focus and horizontal scanning reach the scanner.
 * After both toggles, the preferences hold the new values. The shopping-item scanner's worker
 * decodes a synthetic EAN-13 frame. The shopping activity opens the camera in continuous-picture
 * focus. The camera is given continuous-picture focus as a supported mode before settings opens,
 * and the continuous-focus row is then expected to be visible.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.barcode.scanner.Barcode;
import com.jalvefen.smartbip.android.barcode.scanner.BarcodeScanner;
import com.jalvefen.smartbip.android.barcode.scanner.workers.IBarcodeScannerWorker;
import com.jalvefen.smartbip.android.models.MenuRow;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;

import it.auchan.cassaxpress.ui.shopping.AuchanOpenShoppingLandscapeActivity;
import it.auchan.cassaxpress2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import testsupport.AppTest;
import testsupport.Customer;
import testsupport.Frames;
import testsupport.Waits;

public class TuneScannerCameraTest extends AppTest {

	@Test
	public void togglesSteerTheShoppingScanner() {
		// the device camera offers continuous focus
		Camera camera = Camera.open();
		// Declares continuous-picture focus as supported before any screen queries the camera.
		Shadows.shadowOf(camera.getParameters()).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO,
				Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		camera.release();
		// A stored card makes the settings screen show the card number asserted below.
		MSSApplication.getPreferences().setAppId(Customer.SCIREA_CARD);
		HomeSlidingMenuActivity home = Home.open(); // its banners and sign-in answer before it is left
		home.getMenuFragment().onClickMenuListener(MenuRow.MenuAction.Settings);
		Waits.settle();
		assertEquals("1.0 (1)", ((TextView) home.findViewById(R.id.app_version_textview)).getText().toString());
		assertEquals(Customer.SCIREA_CARD, ((TextView) home.findViewById(R.id.selfscanning_settings_card)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.enable_continuous_focus_layout).getVisibility());
		// Each toggle writes straight to preferences, which are read back right after.
		home.findViewById(R.id.enable_continuous_focus_togglebutton).performClick();
		home.findViewById(R.id.enable_horizontal_scan_togglebutton).performClick();
		assertTrue(MSSApplication.getPreferences().isCameraContinuousFocus());
		assertTrue(MSSApplication.getPreferences().isCameraHorizontalScan());
		// the product scanner now reads the bars the other way, as the turned phone sees them
		BarcodeScanner items = Manager.getServiceFactory().getBarcodeScannerService().createScannerForShoppingItems();
		// The private worker is read by reflection to decode one NV21 frame of the size set in
		// Frames; a null result fails the comparison instead of throwing.
		Barcode read = ReflectionHelpers.<IBarcodeScannerWorker>getField(items, "barcodeScannerWorker")
				.decode(Frames.nv21(BarcodeFormat.EAN_13, "8012666013913", false), Frames.WIDTH, Frames.HEIGHT);
		assertEquals("8012666013913", read == null ? null : read.getData());

		home.getMenuFragment().onClickMenuListener(MenuRow.MenuAction.Shopping);
		// Choosing shopping first shows a help dialog, and its OK button starts the landscape
		// shopping activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_help_ok_button).performClick();
		Intent next = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(AuchanOpenShoppingLandscapeActivity.class.getName(), next.getComponent().getClassName());
		AuchanOpenShoppingLandscapeActivity scanner = Robolectric.buildActivity(AuchanOpenShoppingLandscapeActivity.class, next).setup().get();
		// the preview surface appears and the scanner opens the camera
		SurfaceView surface = (SurfaceView) scanner.findViewById(R.id.camera_frame);
		// Robolectric's fake surface holder does not report creation by itself, so each registered
		// callback is told the surface exists; this is what makes the scanner open the camera.
		for (SurfaceHolder.Callback callback : Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		// Opening the camera again reads the focus mode the scanner set on it.
		assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
				Camera.open().getParameters().getFocusMode());
	}
}
