/*
 * Callback that receives the debug code the user picked in a debug dialog.
 */
package com.jalvefen.smartbip.android.services.debugcodes.impl;

import com.jalvefen.smartbip.android.services.debugcodes.DebugCode;

public interface DebugDialogListener {
    
    void OnDebugCodeSelected(DebugCode debugCode);
    
}
