/*
 * Holds one selectable debug barcode (a description, a raw scan value and its format) and builds
 * lists of them from parallel arrays; getBarcode wraps the stored format and value into a new
 * Barcode on every call.
 */
package com.jalvefen.smartbip.android.services.debugcodes;

import com.jalvefen.smartbip.android.barcode.scanner.Barcode;

import java.util.ArrayList;
import java.util.List;

public class DebugCode {
    
    public DebugCode(String description, String scancode, Barcode.Format format) {
        this.description = description;
        this.scancode = scancode;
        this.format = format;
    }

    public Barcode getBarcode() {
        return new Barcode(format, scancode);
    }
    
    public String description;

    public String scancode;
    
    public Barcode.Format format;
    
    /**
     * The length of descriptions sets the item count, so scancodes must be at least as long; the
     * one format name is parsed for each item and shared by all of them.
     */
    public static List<DebugCode> createListForItems(String[] descriptions, String[] scancodes, String formatStr) {
        List<DebugCode> items = new ArrayList<DebugCode>();
        for (int i = 0; i < descriptions.length; i++) {
            Barcode.Format format = Barcode.Format.valueOf(formatStr);
            DebugCode item = new DebugCode(descriptions[i], scancodes[i], format);
            items.add(item);
        }
        return items;
    }

    /**
     * Works like the overload above, except each item takes its format from formatStrs at the same
     * index, so formatStrs must also be at least as long as descriptions.
     */
    public static List<DebugCode> createListForItems(String[] descriptions, String[] scancodes, String[] formatStrs) {
        List<DebugCode> items = new ArrayList<DebugCode>();
        for (int i = 0; i < descriptions.length; i++) {
            Barcode.Format format = Barcode.Format.valueOf(formatStrs[i]);
            DebugCode item = new DebugCode(descriptions[i], scancodes[i], format);
            items.add(item);
        }
        return items;
    }
    
}
