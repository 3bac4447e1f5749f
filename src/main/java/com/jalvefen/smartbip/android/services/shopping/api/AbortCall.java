/*
 * Sends the abort command and resets the local shopping session, reporting success, only when the
 * server answers with the abortShoppingCmd screen.
 */
package com.jalvefen.smartbip.android.services.shopping.api;

public class AbortCall extends DataLogicCall {

    public AbortCall() {
        addParameter(COMMAND_KEY, "abort");
    }

    @Override
    public boolean consumeResponseData(String responseData) {
        boolean result = false;
        // A closed shopping and any other unexpected screen go to different listener callbacks,
        // and both leave the result false.
        if (super.consumeResponseData(responseData)) {

            //Error handling
            if ("shoppingClosedException".equals(screenName)) {
                getListener().onShoppingClosedError(this);
            } else if (!"abortShoppingCmd".equals(screenName)) {
                getListener().onServerError(this);
            }

            //Here I just need to reset the session
            else {
                shoppingService.resetSession();
                result = true;
            }
        }

        return result;
    }

}
