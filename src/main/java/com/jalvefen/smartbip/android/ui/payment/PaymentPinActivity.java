/*
 * Shows the amount and transaction id passed in through intent extras, reads a PIN and asks the
 * payment service to confirm or cancel the payment. Both paths follow the same pattern. A progress
 * dialog is shown and the service call runs on a new thread. The listener then moves back to the
 * UI thread with runOnUiThread to dismiss the dialog and react. Success goes to paymentSuccess.
 * Failures, and a cancel answered with result code 1, go to paymentError, whose target screen
 * depends on the fromHome flag read in onCreate. Both of those finish this activity.
 */
package com.jalvefen.smartbip.android.ui.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.AnalyticsHelper;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.helpers.FormatterHelper;
import com.jalvefen.smartbip.android.helpers.PaymentHelper;
import com.jalvefen.smartbip.android.services.payment.PaymentService;
import com.jalvefen.smartbip.android.services.payment.PaymentServiceListener;
import com.jalvefen.smartbip.android.services.payment.api.ProcessPaymentCall;
import com.jalvefen.smartbip.android.services.shopping.ShoppingService;
import com.jalvefen.smartbip.android.ui.ActivityFactory;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.security.Security;
import it.app3.android.log.Log;

public class PaymentPinActivity extends Activity {

    protected static final String TAG = PaymentPinActivity.class.getSimpleName();

    /**
     * Keys for the extras read in onCreate. The value under Extra_Amount_String is read with
     * getDouble, so senders must put a numeric amount there, not text.
     */
    public static final String
        Extra_Amount_String = "Extra_Amount_String",
        Extra_TransactionId_String = "Extra_TransactionId_String",
        Extra_Payment_From_Home_Boolean = "Extra_Payment_From_Home_Boolean";

    /**
     * These stay null and false unless the intent carries the amount key; see the check in
     * onCreate.
     */
    protected Double amount;
    protected String transId;
    /**
     * Chooses where paymentError navigates: Home when true, the not-completed screen when false.
     */
    protected boolean fromHome;

    protected final PaymentService paymentService = Manager.getServiceFactory().getPaymentService();
    protected final ShoppingService shoppingService = Manager.getServiceFactory().getShoppingService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup is skipped when Security.permissionDenied reports true, which leaves the
        // activity without a content view.
        if (!Security.permissionDenied(this)) {
            setContentView(R.layout.payment_pin_activity);
            // Keeps the soft keyboard open so the PIN can be typed straight away.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            Bundle bundle = getIntent().getExtras();

            // Only the presence of the amount key is checked. A missing transaction id reads as
            // null, and a missing from-home flag reads as false.
            if (bundle != null && bundle.containsKey(Extra_Amount_String)) {
                amount = bundle.getDouble(Extra_Amount_String);
                transId = bundle.getString(Extra_TransactionId_String);
                fromHome = bundle.getBoolean(Extra_Payment_From_Home_Boolean);

                ((TextView)findViewById(R.id.total_price_textview)).setText(FormatterHelper.formatPrice(this, this.amount.doubleValue()));
                ((TextView)findViewById(R.id.transaction_id_textview)).setText(String.format(getString(R.string.your_transaction_id), transId));
            }

            setupActionbar();

            Log.d(TAG, "activity created");
        }
    }

    /**
     * Empty hook that subclasses can override to configure the action bar.
     */
    protected void setupActionbar() { }

    /**
     * Back presses are swallowed, so the only ways out are the confirm and cancel buttons.
     */
    @Override
    public void onBackPressed() { }

    /**
     * Has the signature of a view click handler. The PIN text is passed on exactly as typed, with
     * no trimming.
     */
    public void onPinConfirmButtonClick(View v) {
        EditText pin_edittext = (EditText) findViewById(R.id.pin_edittext);
        pin_edittext.setFocusable(true);
        pin_edittext.requestFocus();
        confirmPayment(pin_edittext.getText().toString());
    }

    /**
     * The cancel request is sent only when the positive ("yes, cancel") button is chosen. Any
     * other button just closes the dialog and leaves the PIN screen open.
     */
    public void onPinCancelButtonClick(View v) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    positiveCancelPayment();
                }
            }
        };
        DialogHelper.showDialog(this,
                getString(R.string.payment_cancel),
                getString(R.string.yes_cancel), getString(R.string.no_continue), listener);
    }

    private void confirmPayment(String pin) {
        // Only the length is checked, not whether the characters are digits. For example, "123" or
        // "12345" shows the invalid-PIN dialog and makes no service call.
        if (pin.length() != 4) {
            DialogHelper.showDialog(this, getString(R.string.invalid_pin), null);

        } else {
            // The value sent as customer id is built by PaymentHelper from the PIN; the PIN text
            // itself is not passed to process.
            final String customerId = PaymentHelper.createContractId(this, pin);

            final ProgressDialog dialog;
            // Every listener branch below dismisses this dialog. A new branch must do the same, or
            // the dialog stays on screen.
            dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));

            final PaymentServiceListener listener = new PaymentServiceListener() {
                @Override
                public void onSuccess(final AbstractCall call) {

                    // The service invokes the listener from the worker thread, so dialogs and
                    // navigation are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();

                            final ProcessPaymentCall processPaymentCall = (ProcessPaymentCall) call;

                            // A result code of 0 counts as success. Any other code shows the
                            // generic error first, and paymentError runs only after that dialog is
                            // clicked.
                            if (processPaymentCall.getResultCode() == 0) {
                                paymentSuccess(processPaymentCall.getAmount(),
                                        processPaymentCall.getTransactionId(),
                                        processPaymentCall.getAuthorizationCode());
                            } else {
                                DialogHelper.showDialog(PaymentPinActivity.this,
                                        getString(R.string.error_generic), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        paymentError(processPaymentCall.getErrorMessage());
                                    }
                                });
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

                            final ProcessPaymentCall processPaymentCall = (ProcessPaymentCall) call;

                            // The dialog text is the errorMessage argument, but paymentError
                            // receives the message stored on the call object.
                            DialogHelper.showDialog(PaymentPinActivity.this, errorMessage, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    paymentError(processPaymentCall.getErrorMessage());
                                }
                            });
                        }
                    });
                }
            };

            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // This blocks the worker thread until the service calls the listener. The
                    // fifth argument, 0, separates confirming from the cancel request, which
                    // passes 1 together with a null customer id and a user-cancel message.
                    paymentService.process(shoppingService.getSession().getShopLane(), customerId, paymentService.getSession().getPanExpiration(), paymentService.getSession().getPan(), 0, null, 5000, 60000, listener);

                }
            });
            thread.start();
        }
    }

    /**
     * Sends the cancellation to the payment service. Only a successful reply with result code 1
     * leaves the screen, through paymentError. Any other code, or a service error, just dismisses
     * the progress dialog and leaves the user on the PIN screen.
     */
    public void positiveCancelPayment() {
        final ProgressDialog dialog;
        dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));

        final PaymentServiceListener listener = new PaymentServiceListener() {
            @Override
            public void onSuccess(final AbstractCall call) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dialog.dismiss();

                        final ProcessPaymentCall processPaymentCall = (ProcessPaymentCall) call;

                        if (processPaymentCall.getResultCode() == 1) {
                            paymentError(processPaymentCall.getErrorMessage());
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

                    }
                });
            }
        };

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // The shop lane, PAN and expiry come from the same sessions as in confirmPayment,
                // so a cancel refers to the same lane and card.
                paymentService.process(shoppingService.getSession().getShopLane(), null, paymentService.getSession().getPanExpiration(), paymentService.getSession().getPan(), 1, getString(R.string.payment_cancelled_by_user), 5000, 60000, listener);

            }
        });
        thread.start();
    }

    /**
     * Opens the completed screen with the result reported by the service, not the amount passed in
     * through the extras. The extra keys are literal strings that the target screen has to read
     * under exactly these names.
     */
    protected void paymentSuccess(Double amount, String transactionId, String authCode) {

        AnalyticsHelper.sendEvent(PaymentPinActivity.this, getString(R.string.ga_category_payment), getString(R.string.ga_action_payment_finish));

        // The target class is looked up through the activity factory, so another implementation
        // can be swapped in without changing this code.
        Intent intent = new Intent(this, Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.PaymentCompleted));
        intent.putExtra("Extra_Amount_String", amount);
        intent.putExtra("Extra_Transaction_Id_String", transactionId);
        intent.putExtra("Extra_Authorization_Code_String", authCode);

        startActivity(intent);

        finish();
    }

    /**
     * When fromHome is true, the error message is dropped and Home is opened with the
     * shopping-aborted flag set. Otherwise the message is forwarded to the not-completed screen.
     */
    protected void paymentError(String errorMessage) {

        Intent intent = null;

        if (fromHome) {
            AnalyticsHelper.sendEvent(PaymentPinActivity.this, getString(R.string.ga_category_payment), getString(R.string.ga_action_payment_cancel));

            intent = new Intent(this, Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.Home));
            intent.putExtra("Extra_ShoppingAborted_Boolean", true);
        } else {
            AnalyticsHelper.sendEvent(PaymentPinActivity.this, getString(R.string.ga_category_payment), getString(R.string.ga_action_payment_error));

            intent = new Intent(this, Manager.getActivityFactory().getClassFor(ActivityFactory.ActivityType.PaymentNotCompleted));
            intent.putExtra("Extra_Error_Message_String", errorMessage);
        }

        startActivity(intent);

        // Finishing removes the PIN screen from the back stack, so back from the next screen
        // cannot return to it.
        finish();

    }
}
