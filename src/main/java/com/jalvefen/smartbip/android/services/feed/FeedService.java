/*
 * Declares the feed operations: an enabled flag, the application context to use, paged feed
 * listing by tag and offset, and detail loading for one action feed.
 */
package com.jalvefen.smartbip.android.services.feed;

import android.content.Context;

import com.jalvefen.smartbip.android.models.feed.ActionFeed;

import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.network.CallQueueListener;

public interface FeedService {

    boolean isEnabled();

    void setAppContext(Context appContext);

    void getFeeds(String tag, int offset, CallListener callListener);

    void getFeedDetail(ActionFeed feed, CallListener callListener, CallQueueListener queueListener);

}
