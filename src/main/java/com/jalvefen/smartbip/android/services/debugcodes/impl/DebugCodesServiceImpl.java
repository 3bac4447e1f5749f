/*
 * Keeps four fixed lists of debug codes, one per step, and shows whichever one the caller asks for
 * as a dialog titled "Select Code". Each public method only picks its list and hands it to
 * showDebugDialog. That method builds the labels from the descriptions and, on a tap, passes the
 * code at the tapped position to the listener. The lists are built once per instance, when its
 * fields are initialized. List order is both the order shown and the order used to map a tap back
 * to a code.
 */
package com.jalvefen.smartbip.android.services.debugcodes.impl;

import android.app.Activity;
import android.content.DialogInterface;

import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.services.debugcodes.DebugCode;
import com.jalvefen.smartbip.android.services.debugcodes.DebugCodesService;

import java.util.ArrayList;
import java.util.List;

public class DebugCodesServiceImpl implements DebugCodesService {
    
    /**
     * Four registration codes, all with format EAN_13; each description pairs with the scancode at
     * the same index.
     */
    protected List<DebugCode> codesForRegistration = DebugCode.createListForItems(
            new String[] {"Gaetano Scirea", "Gabriele Oriali", "Fulvio Collovati", "Invalid User"},
            new String[] {"0400040775966", "0490003823841", "0400053692533", "0123456789012"}, "EAN_13");
    
    /**
     * Five open-shopping codes, all with format QR_CODE; the last entry is labelled as a wrong
     * code.
     */
    protected List<DebugCode> codesForOpenShopping = DebugCode.createListForItems(
            new String[] {"Sample Store (str dir 80)", "Sample Store (jsn dir 80)", "Sample Store (jsn ssh)", "ProtoBuf test", "Wrong Code"},
            new String[] {"ebfXRSt6C2i8EUjIoXI/V0szUvM6s8P/o4YPoItceROGwbMvyXOwyD7WtEhWPeFU",
                          "Eoq+WZ9XhJMu7OeakQUIm/1HbvpbYX235f+4Ik030+HzbrF4nDNm39E0Gm/LRbkzbEQLldeBd2sMq/EcgD0ST2pVXX29egsBWN2+llOXigTTcYJFQks2wN1S/+45H/+AalJ0lYPc8bV9A1U7GUYiWNP6lcsjaLQVKbbtQExHFBxJcquMmaLJ4NcUmyHMpC0cMx8Agu0Lg3NVMoWxFT2ZPkoJzLS9iQuKnBcnat4M7mw=",
                          "Sy7X4dTOJwq/zTxhCF07VxqZV9oGLJSgMW6qLLg7zOZx9irmTXAr5FTDAXqtNZjMLLxZJMBdxkpxpeO8JbDKIG74HCbcYZdRXZkEFrkJ8Of9s6BIbuh76VQIITMes9k6TUhq6uZQG270PJplE0LZ0TKfDsb4B92aT/FFpFPpYyalru3b8FyKXWvo4FxxZSoN2sLtnkU9OpIYeS94qN/P4od50i2iZsKcLcaMqaBi26wYO68g51hAlFACv+dOuGht0fsUye8jQc8uQgpCSBiXwQFx25yNMYf2c2sFWBQyXMwlThVu2QLVb0B4x2rhykmVDtRG2iKQD0UNOzARwjIerA==",
                          "ln+o3ufAL8LmkBgL8Omni4vv6jUGEbDrMc2HdPXXmJg+iSqkBSB3/ELUx7k3bunRizelqZUecIjR2HxJe1D8LTVR3CNq5w84Mg/Vrnax0A0=",
                          "123456789123456789123456789123456789"}, "QR_CODE");
    
    /**
     * Uses the per-item format overload, so the three arrays must line up by index across all 12
     * items. The ninth item is EAN_8, the tenth CODE_128 and the twelfth UPC_A; the rest are
     * EAN_13.
     */
    protected List<DebugCode> codesForBasket = DebugCode.createListForItems(
            new String[] {"TORTIGLIONI", "SUGO OLIVE", "RISO GALLO", "FELCE AZZURRA", "FAZZOLETTI TEMPO", "THE DETEINATO (PROMO)", 
                          "NESCAFE' RED (PROMO)", "SVELTO (UNKNOWN)", "ACQUA FRIZ.GUIZZA (EAN8)", "ACQUA FRIZ.GUIZZA (X6 CODE128)", "PANCETTA AMATRICIANA", "Chiusura Cassa 1"},
            new String[] {"8076802085837", "8005360202264", "8001420002058", "8001280028038", "4015400031970",
                          "8012666013913", "8000550455109", "8000690100167", "80007852", "000008000785206",
            "2125333000010", "999999900012"},
            new String[] { "EAN_13", "EAN_13", "EAN_13", "EAN_13", "EAN_13", "EAN_13", "EAN_13", "EAN_13", "EAN_8", "CODE_128", "EAN_13", "UPC_A"});
    
    /**
     * Starts empty, so the close-shopping dialog receives an empty label array.
     */
    protected List<DebugCode> codesForCloseShopping = new ArrayList<DebugCode>();
    
    @Override
    public void showDebugDialogForRegistration(Activity activity, DebugDialogListener listener) {
        showDebugDialog(activity, codesForRegistration, listener);
    }

    @Override
    public void showDebugDialogForOpenShopping(Activity activity, DebugDialogListener listener) {
        showDebugDialog(activity, codesForOpenShopping, listener);
    }

    @Override
    public void showDebugDialogForBasket(Activity activity, DebugDialogListener listener) {
        showDebugDialog(activity, codesForBasket, listener);
    }

    @Override
    public void showDebugDialogForCloseShopping(Activity activity, DebugDialogListener listener) {
        showDebugDialog(activity, codesForCloseShopping, listener);
    }

    /**
     * The click listener captures the same codes list the labels came from, so the dialog's which
     * index maps back to the code at that position.
     */
    private void showDebugDialog(Activity activity, final List<DebugCode> codes, final DebugDialogListener listener) {
        DialogHelper.showDebugDialog(activity, "Select Code", getDescriptionsForDebugCodes(codes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null listener is allowed; the tap is then ignored.
                if (listener != null)
                    listener.OnDebugCodeSelected(codes.get(which));
            }
        });
    }
    
    /**
     * Copies descriptions in list order, so label i names codes.get(i); an empty list gives an
     * empty array.
     */
    private String[] getDescriptionsForDebugCodes(List<DebugCode> codes) {
        List<String> descriptions = new ArrayList<String>();
        for (DebugCode item : codes)
            descriptions.add(item.description);
        return descriptions.toArray(new String[] {});
    }
    
}
