/*
 * Fills the inherited debug code lists with fixed sample codes, grouped by flow: registration,
 * shop opening, basket and closing. Each entry pairs a description with a value and a barcode
 * format name. The lists are built in the constructor, so they are ready as soon as the service
 * exists; the closing list is left empty.
 */
package it.auchan.cassaxpress.services.impl;

import com.jalvefen.smartbip.android.services.debugcodes.DebugCode;
import com.jalvefen.smartbip.android.services.debugcodes.impl.DebugCodesServiceImpl;

import java.util.ArrayList;

public class AuchanDebugCodesServiceImpl extends DebugCodesServiceImpl {

    public AuchanDebugCodesServiceImpl() {
        String[] descriptions;
        String[] values;
        // A single format name applied to every registration entry.
        String type = "EAN_13";

        // registration
        descriptions = new String[] { "Gaetano Scirea", "Gabriele Oriali", "Fulvio Collovati", "Invalid User" };
        // Paired with the descriptions by index; the fourth entry is the one labelled as an
        // invalid user.
        values = new String[] { "0400040775966", "0490003823841", "0400053692533", "0123456789012" };
        codesForRegistration = DebugCode.createListForItems(descriptions, values, type);

        // open shopping
        descriptions = new String[] { "Demo Shop", "Wrong Code" };
        values = new String[] { "PsWc764HfiLFsvqkFnpwC0OeB/fpbRcS/HXaxMr1molN7BeBpADy0lnZ7Fn7hAo9OHibrLB7qa1hI5rm0x5B8px5lLW2kwQhHKxdPGaYeEM=", "123456789123456789123456789123456789" };
        // Both shop-opening entries use the QR_CODE format; the second is labelled as a wrong
        // code.
        codesForOpenShopping = DebugCode.createListForItems(descriptions, values, "QR_CODE");

        // basket
        descriptions = new String[] { "SPINACI BIO", "FAGIOLINI BIO 450 G", "CAROTINE RON.450 ORO", "FELCE AZZURRA", "FAZZOLETTI TEMPO", "THE DETEINATO (PROMO)", "NESCAFE' RED (PROMO)", "SVELTO (UNKNOWN)", "ACQUA FRIZ.GUIZZA (EAN8)", "ACQUA FRIZ.GUIZZA (X6 CODE128)", "PANCETTA AMATRICIANA", "Chiusura Cassa 1" };
        // Values, descriptions and types are matched by position and each holds twelve entries.
        // Example: index 8 is "80007852" with type EAN_8.
        values = new String[] { "8003495192092", "8003495196939", "8003495300404", "8001280028038", "4015400031970", "8012666013913", "8000550455109", "8000690100167", "80007852", "000008000785206", "2125333000010", "999999900012" };
        // A per-entry type array lets one list mix EAN_13, EAN_8, CODE_128 and UPC_A.
        String[] types = new String[] { "EAN_13", "EAN_13", "EAN_13", "EAN_13", "EAN_13", "EAN_13", "EAN_13", "EAN_13", "EAN_8", "CODE_128", "EAN_13", "UPC_A" };
        codesForBasket = DebugCode.createListForItems(descriptions, values, types);

        // close shopping
        codesForCloseShopping = new ArrayList<DebugCode>();
    }
}
