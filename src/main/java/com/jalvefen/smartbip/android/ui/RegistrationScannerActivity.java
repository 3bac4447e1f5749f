/*
 * Scans a barcode for user card registration and hands it back to the calling activity as a
 * RESULT_OK result under the ScannerResult extra. An optional ScannerHelp extra fills the help
 * text view. The camera and scanner hooks of the base scanner activity are overridden here. In an
 * emulator a debug dialog replaces the camera, and the chosen debug code goes through the same
 * finishing path as a real scan, scanCodeFound.
 */
package com.jalvefen.smartbip.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.barcode.scanner.AbstractScannerActivity;
import com.jalvefen.smartbip.android.barcode.scanner.Barcode;
import com.jalvefen.smartbip.android.barcode.scanner.BarcodeScannerListener;
import com.jalvefen.smartbip.android.helpers.SoundHelper;
import com.jalvefen.smartbip.android.services.debugcodes.DebugCode;
import com.jalvefen.smartbip.android.services.debugcodes.DebugCodesService;
import com.jalvefen.smartbip.android.services.debugcodes.impl.DebugDialogListener;
import com.jalvefen.smartbip.android.ui.widgets.HorizontalPreviewFrameLayout;

import it.app3.android.libs.security.Security;
import it.app3.android.log.Log;

public class RegistrationScannerActivity extends AbstractScannerActivity {
	
	private static final String TAG = RegistrationScannerActivity.class.getSimpleName();
	
	public static final String Extra_ScannerHelp_String = "ScannerHelp";
	
	public static final String Extra_ScannerResult_String = "ScannerResult";
	
	/**
	 * Fetched from the service factory when the activity is constructed; only the emulator branch
	 * of initCamera uses it.
	 */
	DebugCodesService debugCodesService = Manager.getServiceFactory().getDebugCodesService();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// On a denied check onCreate returns before any layout is set, so the help text is never
		// applied.
		if(Security.permissionDenied(this))
			return;
		
		setContentView(R.layout.registration_scanner_activity);
		
		Bundle extras = getIntent().getExtras();
		// Without the extra, or when the layout has no help view, the layout's own text stays.
		if (extras != null && extras.containsKey(Extra_ScannerHelp_String)) {
			TextView scannerHelpTextView = (TextView)findViewById(R.id.scanner_help_textview);
			if (scannerHelpTextView != null)
				scannerHelpTextView.setText(extras.getString(Extra_ScannerHelp_String));
		}
	}

	@Override
	protected void initCamera() {
		if(MSSApplication.isRunningInEmulator())
		{
			debugCodesService.showDebugDialogForRegistration(this, new DebugDialogListener(){
				@Override
				public void OnDebugCodeSelected(DebugCode code)
				{
					// The picked code's scancode is reported exactly as if the camera had read it.
					scanCodeFound(code.scancode);
				}
			});
		}
		else
		{
			try
			{
				// The driver is opened on the preview surface before the preview is started.
				cameraService.openDriver(surfaceView.getHolder());
				cameraService.startPreview();
				
				HorizontalPreviewFrameLayout cameraPreview = (HorizontalPreviewFrameLayout)findViewById(R.id.camera_preview);
				
				// Matches the preview frame to the aspect ratio reported by the camera parameters.
				cameraPreview.setAspectRatio(cameraService.getCameraParameters().getPreviewAspectRatio());
			}	
			catch(Exception ex)
			{
				// Any failure here is only logged, and the activity stays open without a preview.
				Log.w(TAG,"unexpected error initializating camera: " + ex.getMessage());
			}
		}
	}

	@Override
	public void initScanner() {
		barcodeScanner = barcodeScannerService.createScannerForUserCardRegistration();
		
		barcodeScanner.setListener(new BarcodeScannerListener() {
			@Override
			public void onBarcodeFound(Barcode barcode, Bitmap image) {
				// Scanning stops before the result is sent, so later frames cannot report a second
				// barcode while the activity finishes.
				barcodeScanner.stopScan();
				scanCodeFound(barcode.getData());
			}
		});
	}

	/**
	 * Plays the success sound, stores the code as the ScannerResult extra with RESULT_OK, and
	 * finishes, which returns control to the caller.
	 */
	private void scanCodeFound(String scanCode) {
		SoundHelper.playSuccessSound(this);
		Intent intent = new Intent();
		intent.putExtra(Extra_ScannerResult_String, scanCode);
		setResult(RESULT_OK, intent);
		finish();
	}
}
