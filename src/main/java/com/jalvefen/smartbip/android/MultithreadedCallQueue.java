/*
 * Runs each callback on a newly started thread instead of a handler. When listenerSynchronized is
 * set, the caller also waits for that thread to finish.
 */
package com.jalvefen.smartbip.android;

import it.app3.android.libs.network.CallQueue;
import it.app3.android.log.Log;

public final class MultithreadedCallQueue extends CallQueue {
	
	private static final String TAG = MultithreadedCallQueue.class.getSimpleName();	
	
	@Override
	protected void createHandler() {
		// this queue doesn't use a handler
	}
	
	@Override
	protected void runOnCallerThread(Runnable r) 
	{
		if (listenerSynchronized == false)
			new Thread(r).start();
		
		else
		{
			Thread t = new Thread(r);
			
			t.start();
			
			try
			{
				t.join();
			}
			catch (InterruptedException ex)
			{
				Log.t(TAG, ex);
			}
		}
	}

}
