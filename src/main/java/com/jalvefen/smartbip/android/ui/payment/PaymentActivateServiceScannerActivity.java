/*
 * Scans a barcode for service activation and passes its data to the PIN screen as the registration
 * URL. The camera service, surface view and scanner come from AbstractScannerActivity. Its hooks
 * open the camera and set up a scanner with a listener. The first barcode found stops the scan,
 * plays a sound and starts the PIN activity, and then this screen finishes.
 */
package com.jalvefen.smartbip.android.ui.payment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.barcode.scanner.AbstractScannerActivity;
import com.jalvefen.smartbip.android.barcode.scanner.Barcode;
import com.jalvefen.smartbip.android.barcode.scanner.BarcodeScannerListener;
import com.jalvefen.smartbip.android.helpers.SoundHelper;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.widgets.PreviewFrameLayout;

import it.app3.android.libs.security.Security;
import it.app3.android.log.Log;

public class PaymentActivateServiceScannerActivity extends AbstractScannerActivity {

	protected static final String TAG = PaymentActivateServiceScannerActivity.class.getSimpleName();

	public static final String Extra_ScannerResult_String = "ScannerResult";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On denial, onCreate returns before the layout is set and before the action bar setup.
		if(Security.permissionDenied(this))
			return;
		
		setContentView(R.layout.payment_activate_service_scanner_activity);

		setupActionbar();
		Log.d(TAG, "activity created");
	}

	protected void setupActionbar()
	{
	}

	@Override
	protected void initCamera() {
		try {
			// Order matters here: the driver opens on the surface holder, the display is rotated,
			// and the preview starts before its parameters are read to size the frame.
			cameraService.openDriver(surfaceView.getHolder());
			cameraService.setDisplayOrientationClockwise();
			cameraService.startPreview();

			PreviewFrameLayout cameraPreview = (PreviewFrameLayout) this.findViewById(R.id.camera_preview);
			// The ratio is height over width, which matches the clockwise-rotated display; a
			// 1280x720 preview gives 720/1280 = 0.5625.
			cameraPreview.setAspectRatio((double) cameraService.getCameraParameters().getPreviewHeight() / (double) cameraService.getCameraParameters().getPreviewWidth());
		}
		catch (Exception e) {
			Log.w(TAG, "unexpected error initializating camera: " + e.getMessage());
		}
	}
	
	@Override
	public void initScanner() {
		barcodeScanner = barcodeScannerService.createScannerForPaymentActivateService();
		barcodeScanner.setListener(new BarcodeScannerListener() {

			@Override
			public void onBarcodeFound(Barcode barcode, Bitmap image) {
				// The scanner is stopped before the data is handed on, and that data is the
				// barcode's payload string.
				barcodeScanner.stopScan();
				scanCodeFound(barcode.getData());
			}
		});
	}
	
	private void scanCodeFound(String scanCode)
	{
		SoundHelper.playSuccessSound(this);
		
		// With null data no PIN screen is started, but the success sound has already played and
		// the activity still finishes.
		if (scanCode != null)
		{
			Intent intent = new Intent(this, Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.PaymentActivateServicePin));
			intent.putExtra(PaymentActivateServicePinActivity.Extra_Url_String, scanCode);
			this.startActivity(intent);
		}
		
		finish();
	}
}
