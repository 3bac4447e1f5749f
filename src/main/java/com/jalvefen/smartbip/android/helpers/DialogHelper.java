/*
 * Builds and shows the app's dialogs from an Activity: plain alerts, an HTML dialog in a WebView,
 * item and single-choice lists, a number picker, a network-error alert and a full-screen help
 * panel. Each public method creates, wires and shows its dialog in one call, and several report
 * the user's choice through the caller's listener; only showNumberPickerDialog returns the Dialog.
 * The two public showDialog overloads use the app name as title and delegate to the private
 * builder, which showNetworkError also reaches through them.
 */
package com.jalvefen.smartbip.android.helpers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalvefen.smartbip.android.R;

import it.app3.android.libs.network.AbstractCall;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DialogHelper {

    public static void showDialog(Activity activity, String text, DialogInterface.OnClickListener listener) {
        // Single OK button: the negative text is null, so the builder adds no second button.
        showDialog(activity, activity.getString(R.string.app_name), text, activity.getString(android.R.string.ok), null, listener);
    }

    public static void showDialog(Activity activity, String text, String positiveButtonText, String negativeButtonText, DialogInterface.OnClickListener listener) {
        showDialog(activity, activity.getString(R.string.app_name), text, positiveButtonText, negativeButtonText, listener);
    }

    private static void showDialog(Activity activity, String title, String text, String positiveButtonText, String negativeButtonText,
                                   DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(title);
        builder.setMessage(text);
        // One listener serves both buttons; it tells them apart by the which argument,
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        builder.setPositiveButton(positiveButtonText, listener);
        if (negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText, listener);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void showHTMLDialog(Activity activity, String title, final String text, String positiveButtonText, String negativeButtonText,
                                      final String webcontentUrl, final DialogInterface.OnClickListener listener) {
        final Dialog dialog = new Dialog(activity);

        // The no-title feature must be requested before setContentView; the title comes from the
        // layout's own TextView instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.html_dialog);

        TextView titleTextview = ((TextView) dialog.findViewById(R.id.title));
        titleTextview.setText(title);

        WebView webView = (WebView) dialog.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the same WebView; a navigation to Url_For_Back, the history URL given
        // when the content is loaded, reloads the dialog's own HTML instead of fetching anything.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.equals("Url_For_Back")) {
                    if (webcontentUrl != null) {
                        view.loadDataWithBaseURL(webcontentUrl, text, "text/html", "utf-8", "Url_For_Back");
                    } else {
                        view.loadData(text, "text/html", "utf-8");
                    }
                } else {
                    view.loadUrl(url);
                }
                return false;
            }
        });
        // With webcontentUrl, relative links in the HTML resolve against it; without it the HTML
        // is loaded as plain data.
        if (webcontentUrl != null) {
            webView.loadDataWithBaseURL(webcontentUrl, text, "text/html", "utf-8", "Url_For_Back");
        } else {
            webView.loadData(text, "text/html", "utf-8");
        }

        Button positive_button = (Button) dialog.findViewById(R.id.positive_button);
        positive_button.setText(positiveButtonText);
        // The listener is called before dismiss, and the dialog is dismissed even when no listener
        // is given.
        positive_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                }
                dialog.dismiss();
            }
        });

        //il dialog puo' anche avere il solo pulsante positivo
        Button negative_button = (Button) dialog.findViewById(R.id.negative_button);
        if (negativeButtonText != null) {
            negative_button.setText(negativeButtonText);
            negative_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            // With no negative text the button is hidden, leaving only the positive one.
            negative_button.setVisibility(View.GONE);
        }

        dialog.show();
    }

    public static void showDebugDialog(Activity activity, String title, String[] items, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(title);
        // The listener receives the index of the tapped entry in items, and tapping an entry
        // closes the list.
        builder.setItems(items, listener);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public interface NumberPickerListener {
        void onNumberSelected(int number);
    }

    /**
     * Returns the shown dialog so the caller can dismiss it. On HONEYCOMB and later a NumberPicker
     * bounded by min and max is used; on older versions plus and minus buttons edit a number shown
     * as text. In both branches cancel only dismisses, and if listener is null the OK button gets
     * neither text nor handler.
     */
    public static Dialog showNumberPickerDialog(Activity activity, final int min, final int max, int startValue, String title, final String positiveButtonText,
                                                final String negativeButtonText, final NumberPickerListener listener) {
        Dialog dialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final Dialog numberDialog = new Dialog(activity);
            numberDialog.setTitle(title);
            numberDialog.setContentView(R.layout.number_picker_dialog);

            final NumberPicker np = (NumberPicker) numberDialog.findViewById(R.id.numberPicker);

            // The range comes from min and max; wrapping is off, so scrolling stops at both ends.
            np.setMaxValue(max);
            np.setMinValue(min);

            np.setValue(startValue);
            np.setWrapSelectorWheel(false);

            // Keeps the picker's inner text field from taking focus, so the value is changed by
            // scrolling rather than typing.
            np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            Button cancel_button = (Button) numberDialog.findViewById(R.id.cancel_button);
            cancel_button.setText(negativeButtonText);
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberDialog.dismiss();
                }
            });

            if (listener != null) {
                Button ok_button = (Button) numberDialog.findViewById(R.id.ok_button);
                ok_button.setText(positiveButtonText);
                ok_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the value shown when OK is pressed, then closes.
                        listener.onNumberSelected(np.getValue());
                        numberDialog.dismiss();
                    }
                });
            }

            numberDialog.show();
            dialog = numberDialog;
        } else {
            final Dialog numberDialog = new Dialog(activity);
            numberDialog.setTitle(title);
            numberDialog.setContentView(R.layout.number_picker_dialog);

            final TextView amountTextView = (TextView) numberDialog.findViewById(R.id.amount_textview);
            // startValue is shown as given, even outside 0 to 99; the buttons then read the number
            // back from this text.
            amountTextView.setText(Integer.toString(startValue));

            Button plus_button = (Button) numberDialog.findViewById(R.id.plus_button);
            Button minus_button = (Button) numberDialog.findViewById(R.id.minus_button);

            // This branch does not use min and max: the value moves only within 0 to 99, e.g. plus
            // at 99 computes 100, fails the check and leaves 99, and minus at 0 leaves 0.
            plus_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentValue = Integer.parseInt(amountTextView.getText().toString());
                    currentValue++;
                    if (currentValue < 100) {
                        amountTextView.setText(String.valueOf(currentValue));
                    }
                }
            });

            minus_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentValue = Integer.parseInt(amountTextView.getText().toString());
                    currentValue--;
                    if (currentValue >= 0) {
                        amountTextView.setText(String.valueOf(currentValue));
                    }
                }
            });

            Button cancel_button = (Button) numberDialog.findViewById(R.id.cancel_button);
            cancel_button.setText(negativeButtonText);
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberDialog.dismiss();
                }
            });

            if (listener != null) {
                Button ok_button = (Button) numberDialog.findViewById(R.id.ok_button);
                ok_button.setText(positiveButtonText);
                ok_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result is parsed from the text on screen at the moment OK is
                        // pressed.
                        listener.onNumberSelected(Integer.parseInt(amountTextView.getText().toString()));
                        numberDialog.dismiss();
                    }
                });
            }

            numberDialog.show();
            dialog = numberDialog;
        }
        return dialog;
    }

    public static void showSingleChoiceDialog(Activity activity, String title, String[] items, int selectedIndex, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(title);
        // selectedIndex marks the preselected row; the listener fires on each selection, and OK
        // has no listener so it only closes the dialog.
        builder.setSingleChoiceItems(items, selectedIndex, listener);
        builder.setPositiveButton(activity.getString(android.R.string.ok), null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void showNetworkError(Activity activity, AbstractCall call) {
        String message = null;
        // Each step of the chain is null-checked, so a missing call, response or status line falls
        // back to the generic message; only status 401 picks the authorisation message.
        if ((call != null) && (call.getResponse() != null) && (call.getResponse().getStatusLine() != null) && (call.getResponse().getStatusLine().getStatusCode() == 401)) {
            message = activity.getString(R.string.network_authorize_error);
        }
        if (message == null) {
            message = activity.getString(R.string.network_error);
        }
        // Null listener: OK just closes the alert.
        showDialog(activity, message, null);
    }

    public static void showDialogHelp(Activity activity, String message, final View.OnClickListener listener) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_help, null);
        // The translucent theme with a match-parent window makes the help layout cover the whole
        // screen.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Requested before setContentView, as a window feature must be set before content is
        // added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);

        ViewHelper.setText(layout, R.id.dialog_help_message_textview, message);
        layout.findViewById(R.id.dialog_help_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // OK calls the caller's listener with the pressed button view, then closes; cancel only
        // closes.
        layout.findViewById(R.id.dialog_help_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
