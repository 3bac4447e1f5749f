/*
 * Runs feed requests on the main queue of the shared web network client: a page of feeds as one
 * call, or an action feed's details as one call per tag. Each call gets a wrapper listener that
 * forwards finish and error to the caller's listener. The caller's listeners are held only through
 * weak references, so forwarding is skipped once they have been garbage-collected. Call objects
 * come from protected factory methods that subclasses can override.
 */
package com.jalvefen.smartbip.android.services.feed.impl;

import android.content.Context;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.models.feed.ActionFeed;
import com.jalvefen.smartbip.android.services.feed.FeedService;
import com.jalvefen.smartbip.android.services.feed.api.DetailFeedCall;
import com.jalvefen.smartbip.android.services.feed.api.FeedCall;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.network.CallQueueListener;
import it.app3.android.libs.network.NetworkClient;

import java.lang.ref.WeakReference;

public class FeedServiceImpl implements FeedService {

    protected final static String TAG = FeedServiceImpl.class.getSimpleName();
    private Context appContext;

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * A protected factory, so subclasses can supply a different FeedCall; getFeeds reaches it
     * through createFeedCall.
     */
    protected FeedCall getFeedCall(String tag, int offset) {
        return new FeedCall(tag, offset);
    }
    
    protected DetailFeedCall getDetailFeedCall(String tag, String ref) {
        return new DetailFeedCall(tag, ref);
    }

    @Override
    public void getFeeds(final String tag, final int offset, final CallListener callListener) {
        // The WeakReference keeps the queued call and its wrapper from holding the caller's
        // listener reachable.
        final WeakReference<CallListener> callListenerRef = new WeakReference<CallListener>(callListener);
        NetworkClient client = MSSApplication.getWebNetworkClient();
        // Get Main queue
        CallQueue queue = client.getMainQueue();
        // Create API Call object
        FeedCall feedCall = createFeedCall(tag, offset, callListenerRef);

        // Add call to queue
        queue.addCall(feedCall);
        queue.executeSync();
    }
    
    @Override
    public void getFeedDetail(ActionFeed actionFeed, final CallListener callListener, final CallQueueListener queueListener) {
        final WeakReference<CallListener> callListenerRef = new WeakReference<CallListener>(callListener);
        final WeakReference<CallQueueListener> queueListenerRef = new WeakReference<CallQueueListener>(queueListener);
        NetworkClient client = MSSApplication.getWebNetworkClient();
        // Get Main queue
        final CallQueue queue = client.getMainQueue();
      
        // Only onFinish is forwarded for the queue, and only if the caller's queue listener is
        // still reachable.
        CallQueueListener queueListenerWrapper = new CallQueueListener() {
            
            @Override
            public void onFinish(CallQueue queue) {
                super.onFinish(queue);
                if (queueListenerRef.get() != null) {
                    queueListenerRef.get().onFinish(queue);
                }
            }
        };
        
        // Adds one DetailFeedCall per tag, built from that tag's name and ref; a feed with no tags
        // adds nothing. A tag other than "shopping" or "pay" still gets a call, but its reply is
        // not parsed into a DetailFeed.
        for (int i = 0; i < actionFeed.getTags().size(); i++) {
            DetailFeedCall call = createDetailCall(actionFeed.getTags().get(i).getTagName(), actionFeed.getTags().get(i).getRef(), callListenerRef);
            queue.addCall(call);
        } 
        // The wrapper is set before executeSync, so it is in place when the queue runs.
        queue.setListener(queueListenerWrapper);
        queue.executeSync();
    }
    
    /**
     * Builds the call through the overridable factory and attaches a wrapper that relays its
     * outcome through the weak reference.
     */
    private FeedCall createFeedCall(final String tag, final int offset, final WeakReference<CallListener> callListenerRef) {
        
        final FeedCall feedCall = getFeedCall(tag, offset);
        
        CallListener callListenerWrapper = new CallListener() {
            
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                if (callListenerRef.get() != null) {
                    // Passes the captured feedCall rather than the call argument, so the caller
                    // receives the typed FeedCall to read getFeed from.
                    callListenerRef.get().onFinish(feedCall);
                }
            }
            
            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if (callListenerRef.get() != null) {
                    callListenerRef.get().onError(feedCall);
                }
            }
        };
        feedCall.setListener(callListenerWrapper);
        return feedCall;
    }
    
    /**
     * Wraps a detail call the same way createFeedCall wraps a feed call. With several tags, the
     * caller's single listener may be called for each queued call, and getTag on the passed
     * DetailFeedCall tells them apart.
     */
    private DetailFeedCall createDetailCall(final String tag, final String ref, final WeakReference<CallListener> callListenerRef) {
        
        final DetailFeedCall detailFeedCall = getDetailFeedCall(tag, ref);
        
        CallListener callListenerWrapper = new CallListener() {
            
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                if (callListenerRef.get() != null) {
                    callListenerRef.get().onFinish(detailFeedCall);
                }
            }
            
            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if (callListenerRef.get() != null) {
                    callListenerRef.get().onError(detailFeedCall);
                }
            }
        };
        detailFeedCall.setListener(callListenerWrapper);
        return detailFeedCall;
    }
  
}
