/*
 * Declares one entry point per app step (registration, opening shopping, basket, closing
 * shopping). Each shows a list of debug codes in the given activity and reports the chosen code to
 * the listener.
 */
package com.jalvefen.smartbip.android.services.debugcodes;

import android.app.Activity;

import com.jalvefen.smartbip.android.services.debugcodes.impl.DebugDialogListener;

public interface DebugCodesService {
    
    void showDebugDialogForRegistration(Activity activity, DebugDialogListener listener);

    void showDebugDialogForOpenShopping(Activity activity, DebugDialogListener listener);

    void showDebugDialogForBasket(Activity activity, DebugDialogListener listener);
    
    void showDebugDialogForCloseShopping(Activity activity, DebugDialogListener listener);
    
}
