/*
 * Contract for a smart-list service that takes an Android context and reports its network work
 * through queue and call listeners.
 */
package com.jalvefen.smartbip.android.services.smartlist;

import android.content.Context;

import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.network.CallQueueListener;

public interface SmartlistService {

	boolean isSmartlistEnabled();

	void setAppContext(Context ctxt);

	void synchro(CallQueueListener queueListener, CallListener callListener);
	
	void sendOperation(CallQueueListener queueListener);
}
