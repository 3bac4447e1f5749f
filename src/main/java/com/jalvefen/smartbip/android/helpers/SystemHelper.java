/*
 * Reports whether the running Android version is Ice Cream Sandwich or newer.
 */
package com.jalvefen.smartbip.android.helpers;

import android.os.Build;

public class SystemHelper
{
    public static boolean isOSVersionAtLeastICS()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
