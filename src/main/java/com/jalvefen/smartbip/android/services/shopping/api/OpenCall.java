/*
 * Opens a shopping session for a scanned card code, sending it together with the terminal serial
 * number; both are kept out of the request log.
 */
package com.jalvefen.smartbip.android.services.shopping.api;

import com.jalvefen.smartbip.android.MSSApplication;

public class OpenCall extends DataLogicCall {

    protected static final String TERMINAL_SERIAL_NUMBER_KEY = "terminalSN";
    protected static final String CARDCODE_KEY = "cardcode";

    public OpenCall(String barcode) {
        addParameter(TERMINAL_SERIAL_NUMBER_KEY, MSSApplication.getPreferences().getAppId());
        addParameter(COMMAND_KEY, "open");
        addParameter(CARDCODE_KEY, barcode);
        hideParameterFromLogger(TERMINAL_SERIAL_NUMBER_KEY);
        hideParameterFromLogger(CARDCODE_KEY);
    }

    @Override
    public boolean consumeResponseData(String responseData) {
        boolean result = false;
        if (super.consumeResponseData(responseData)) {

            // A customer validation failure is recognised by the root element name rather than the
            // screen name, and its errorMsg text (empty if absent) goes to the listener.
            if ("validationCustomerCmdAnswer".equals(rootElement.getNodeName())) {

                String message = getAttribute(rootElement, "errorMsg", "");

                getListener().onCustomerValidationError(this, message);

            } else if (!"terminalOpenShoppingCmd".equals(screenName)) {

                getListener().onServerError(this);

            } else {

                // On a successful open, the parsed customer's name and surname are saved to
                // preferences.
                if (customer != null) {
                    MSSApplication.getPreferences().setUserFirstname(customer.getName());
                    MSSApplication.getPreferences().setUserLastname(customer.getSurname());
                }

                result = true;
            }
        }
        return result;
    }

}
