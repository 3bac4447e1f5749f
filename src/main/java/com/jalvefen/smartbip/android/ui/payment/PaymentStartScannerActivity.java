/*
 * Scans a code to begin a payment and, once it succeeds, opens the PIN screen. A scanned barcode
 * goes to scanCodeFound, or in the emulator a code chosen from a debug dialog. scanCodeFound calls
 * connectAndCheckDevice on a new thread. If the payment session is then active, startPayment keeps
 * the same progress dialog open and calls connectAndStartPayment. A zero result code leads to
 * startPaymentSuccess, which starts the PIN activity with the from-home flag set and finishes this
 * one. Service errors show a dialog whose listener closes the scanner.
 */
package com.jalvefen.smartbip.android.ui.payment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.barcode.scanner.AbstractScannerActivity;
import com.jalvefen.smartbip.android.barcode.scanner.Barcode;
import com.jalvefen.smartbip.android.barcode.scanner.BarcodeScannerListener;
import com.jalvefen.smartbip.android.helpers.AnalyticsHelper;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.SoundHelper;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.services.debugcodes.DebugCode;
import com.jalvefen.smartbip.android.services.debugcodes.DebugCodesService;
import com.jalvefen.smartbip.android.services.debugcodes.impl.DebugDialogListener;
import com.jalvefen.smartbip.android.services.payment.PaymentService;
import com.jalvefen.smartbip.android.services.payment.PaymentServiceListener;
import com.jalvefen.smartbip.android.services.payment.api.StartPaymentCall;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.ui.ActivityFactory;
import com.jalvefen.smartbip.android.ui.widgets.PreviewFrameLayout;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.security.Security;
import it.app3.android.log.Log;

public class PaymentStartScannerActivity extends AbstractScannerActivity {

    protected static final String TAG = PaymentStartScannerActivity.class.getSimpleName();

    protected final PaymentService paymentService = Manager.getServiceFactory().getPaymentService();
    protected final ShoppingService shoppingService = Manager.getServiceFactory().getShoppingService();

    protected final DebugCodesService debugCodesService = Manager.getServiceFactory().getDebugCodesService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup is skipped entirely when Security.permissionDenied reports true.
        if (!Security.permissionDenied(this)) {
            setContentView(R.layout.payment_start_scanner_activity);
            ViewHelper.setText(this, R.id.scanner_help_textview, getString(R.string.scanner_open_payment_help));
            setupActionbar();

            Log.d(TAG, "activity created");
        }
    }

    /**
     * Empty hook that subclasses can override to configure the action bar.
     */
    protected void setupActionbar() { }

    @Override
    public void initCamera() {

        // The emulator has no usable camera, so a debug dialog offers codes instead. The chosen
        // code enters the same path as a real scan, with a null image.
        if (MSSApplication.isRunningInEmulator()) {

            debugCodesService.showDebugDialogForOpenShopping(this, new DebugDialogListener() {
                @Override
                public void OnDebugCodeSelected(DebugCode code) {
                    scanCodeFound(code.getBarcode(), null);
                }
            });

        } else {
            try {
                // The order matters: the driver is opened on the surface holder, rotated and
                // started before the preview parameters are read to size the frame.
                cameraService.openDriver(surfaceView.getHolder());

                cameraService.setDisplayOrientationClockwise();

                cameraService.startPreview();

                PreviewFrameLayout cameraPreview = (PreviewFrameLayout) findViewById(R.id.camera_preview);
                // The frame ratio is preview height over width. For example, a 1280x720 preview
                // gives 720 / 1280 = 0.5625. The cast makes the division floating-point even if
                // both dimensions are integers.
                cameraPreview.setAspectRatio((double) cameraService.getCameraParameters().getPreviewHeight() / cameraService.getCameraParameters().getPreviewWidth());

            } catch (Exception e) {
                // Any failure is logged and swallowed, so the screen stays open without a sized
                // preview.
                Log.w(TAG, "unexpected error initializating camera: " + e.getMessage());
            }
        }
    }

    @Override
    public void initScanner() {
        barcodeScanner = barcodeScannerService.createScannerForPaymentStart();
        barcodeScanner.setListener(new BarcodeScannerListener() {

            @Override
            public void onBarcodeFound(Barcode barcode, Bitmap image) {
                // Scanning stops before the code is handled and is not restarted anywhere in this
                // class, so each instance handles a single scanned code.
                barcodeScanner.stopScan();

                scanCodeFound(barcode, image);
            }
        });
    }

    /**
     * Shared by the error dialogs: dismissing one finishes the activity.
     */
    final DialogInterface.OnClickListener errorListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

    /**
     * Expects a progress dialog that is already showing, handed over from scanCodeFound, and
     * dismisses it on either outcome.
     */
    public void startPayment(final ProgressDialog dialog) {
        final PaymentServiceListener listener = new PaymentServiceListener() {
            @Override
            public void onSuccess(final AbstractCall call) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dialog.dismiss();

                        // The success sound plays for every reply, before the result code is
                        // checked.
                        SoundHelper.playSuccessSound(PaymentStartScannerActivity.this);

                        StartPaymentCall startCall = (StartPaymentCall) call;

                        // A non-zero code shows the generic error with no listener. The activity
                        // stays open with scanning stopped, unlike service errors, which close it.
                        if (startCall.getResultCode() != 0) {
                            DialogHelper.showDialog(PaymentStartScannerActivity.this, getString(R.string.error_generic), null);
                        } else {

                            startPaymentSuccess(startCall.getTransactionId(), startCall.getAmount());
                        }
                    }
                });
            }

            @Override
            public void onError(final String errorMessage, final AbstractCall call) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();

                        SoundHelper.playErrorSound(PaymentStartScannerActivity.this);
                        AnalyticsHelper.sendEvent(PaymentStartScannerActivity.this, getString(R.string.ga_category_payment), getString(R.string.ga_action_payment_error));
                        DialogHelper.showDialog(PaymentStartScannerActivity.this, errorMessage, errorListener);
                    }
                });
            }
        };

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Blocks the worker thread until the listener is called. The amount argument is
                // 0.0; the amount actually used comes back on the call and is forwarded in
                // startPaymentSuccess.
                paymentService.connectAndStartPayment(shoppingService.getSession().getShopLane(), 0.0, 5000, 60000, listener);

            }
        });
        thread.start();
    }

    public void scanCodeFound(final Barcode barcode, Bitmap bitmap) {

        final ProgressDialog dialog;
        dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));

        final PaymentServiceListener listener = new PaymentServiceListener() {
            @Override
            public void onSuccess(final AbstractCall call) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The session state after the check decides whether to continue. On the
                        // active path the dialog is left open, because startPayment dismisses it.
                        if (paymentService.getSession().isActive()) {
                            SoundHelper.playSuccessSound(PaymentStartScannerActivity.this);
                            startPayment(dialog);
                        } else {

                            dialog.dismiss();

                            SoundHelper.playErrorSound(PaymentStartScannerActivity.this);
                            DialogHelper.showDialog(PaymentStartScannerActivity.this, getString(R.string.payment_check_service_disabled), errorListener);
                        }
                    }
                });
            }

            @Override
            public void onError(final String errorMessage, final AbstractCall call) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dialog.dismiss();

                        SoundHelper.playErrorSound(PaymentStartScannerActivity.this);
                        DialogHelper.showDialog(PaymentStartScannerActivity.this, errorMessage, errorListener);
                    }
                });
            }
        };

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Only the barcode's data is sent for the device check.
                paymentService.connectAndCheckDevice(barcode.getData(), listener);

            }
        });
        thread.start();

    }

    /**
     * Uses the PIN activity's own extra keys. Setting the from-home flag to true makes a later
     * payment failure there return to Home with shopping aborted.
     */
    public void startPaymentSuccess(String transactionId, Double amount) {
        AnalyticsHelper.sendEvent(PaymentStartScannerActivity.this, getString(R.string.ga_category_payment), getString(R.string.ga_action_payment_start));

        Intent intent = new Intent(this, Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.PaymentPin));
        intent.putExtra(PaymentPinActivity.Extra_TransactionId_String, transactionId);
        intent.putExtra(PaymentPinActivity.Extra_Amount_String, amount);
        intent.putExtra(PaymentPinActivity.Extra_Payment_From_Home_Boolean, true);
        startActivity(intent);

        // Finishing means back from the PIN screen, which that screen ignores anyway, can never
        // reach this scanner.
        finish();
    }
}
