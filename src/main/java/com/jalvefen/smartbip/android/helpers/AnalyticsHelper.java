/*
 * Wraps EasyTracker to send two kinds of hits, screen views and events, each built with MapBuilder
 * and sent through the tracker for the given context.
 */
package com.jalvefen.smartbip.android.helpers;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class AnalyticsHelper {

    /**
     * Sends an app-view hit with screenName set as the "&cd" screen-name parameter, passed through
     * unchanged.
     */
    public static void sendAppView(Context context, String screenName){
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        easyTracker.send(MapBuilder
                .createAppView()
                .set("&cd", screenName)
                .build());    }

    public static void sendEvent(Context context, String category, String action){
        EasyTracker easyTracker = EasyTracker.getInstance(context);

        easyTracker.send(MapBuilder
                .createEvent(category,  action,null,null)

                .build()
        );
    }

}
