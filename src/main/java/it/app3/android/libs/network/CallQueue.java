package it.app3.android.libs.network;

import android.os.Handler;

import it.app3.android.libs.network.cache.CacheManager;
import it.app3.android.log.Log;

import java.util.LinkedList;

/**
 * Runs calls one by one on the thread calling executeSync. The first call whose execute returns
 * false stops the run, and every call still queued is dropped.
 */
public class CallQueue {

	private static final String TAG = CallQueue.class.getSimpleName();

	/**
	 * network client
	 */
	protected NetworkClient networkClient;
		
	/**
	 * queue of calls
	 */
	protected LinkedList<AbstractCall> callList = new LinkedList<AbstractCall>();

	/**
	 * call queue listener
	 */
	private CallQueueListener listener = new CallQueueListener();
	
	/**
	 * handler for runOnCallerThread
	 */
	protected Handler handler;
	
	/**
	 * is queue running
	 */
	private boolean running;
	
	/**
	 * must queue be forced to stop
	 */
	private boolean forceStop;
	
	/**
	 * if true listener methods are executed synchronously instead of asynchronously
	 */
	protected boolean listenerSynchronized;

	/**
	 * if true no network is available and resources must be fetched from cache
	 */
	protected boolean networkBlocked;

	/**
	 * default constructor
	 */
	public CallQueue() {
		// new Handler() binds to the current thread's Looper, so the queue must be created on a
		// thread with one. Posted callbacks run on that thread.
		createHandler();
	}
	
	/**
	 * @return the networkClient
	 */
	public NetworkClient getNetworkClient() {
		return networkClient;
	}

	/**
	 * @param networkClient the networkClient to set
	 */
	public void setNetworkClient(NetworkClient networkClient) {
		this.networkClient = networkClient;
	}
	
	/**
	 * @return the running
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * @return the listener
	 */
	public CallQueueListener getListener() {
		return listener;
	}

	/**
	 * @param listener the listener to set
	 */
	public void setListener(CallQueueListener listener) {
		this.listener = listener;
	}

	/**
	 * @return the listenerSynchronized
	 */
	public boolean isListenerSynchronized() {
		return listenerSynchronized;
	}

	/**
	 * @param listenerSynchronized the listenerSynchronized to set
	 */
	public void setListenerSynchronized(boolean listenerSynchronized) {
		this.listenerSynchronized = listenerSynchronized;
	}
	
	/**
	 * @return the networkBlocked
	 */
	public boolean isNetworkBlocked() {
		return networkBlocked;
	}

	/**
	 * @param networkBlocked the networkBlocked to set
	 */
	public void setNetworkBlocked(boolean networkBlocked) {
		this.networkBlocked = networkBlocked;
	}

	/**
	 * create an Android handler
	 */
	protected void createHandler() {
		handler = new Handler();
	}
	
	protected void runOnCallerThread(Runnable runnable) {
		
		// Synchronized mode runs the callback on a new thread and waits for it, so it completes
		// before the call continues, though not on the handler's thread.
		if (!listenerSynchronized) {
			
			handler.post(runnable);		

		} else {
			
			Thread worker = new Thread(runnable);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				Log.t(TAG, e);
			} 
			
		}
	
	}
	
	/**
	 * start queue execution synchronously
	 */
	public void executeSync() {
		
		if (running) {
			
			Log.d(TAG, "execution of calls is already running");
			
		} else {

			runOnCallerThread(new Runnable() {
	            @Override
	            public void run() {
	            	if (getListener() != null) {
	            		getListener().onStart(CallQueue.this);
	            	}
	            }
	        });
			
			try {
				
				Log.d(TAG, "start syncronous execution of calls");

				running = true;
				forceStop = false;
				
				while (!callList.isEmpty() && !forceStop) {
					
					AbstractCall call = callList.removeFirst();
					
					// A false exit status ends the loop. The forceStop() in finally then clears
					// the remaining calls, so they are discarded, not kept for a later run.
					forceStop = !executeCall(call);
					
				}
			
			} finally {

				Log.d(TAG, "syncronous execution finished");
				
				running = false;
				forceStop();

			}
			
			runOnCallerThread(new Runnable() {
	            @Override
	            public void run() {
	            	if (getListener() != null) {
	            		getListener().onFinish(CallQueue.this);
	            	}
	            }
	        });

		}
		
	}
	
	/**
	 * execute a call and return true only if exit status is true
	 * @param call
	 * @return
	 */
	protected boolean executeCall(AbstractCall call) {
		// This overrides the call's own cache mode for good: the call object keeps Local
		// afterwards.
		if (networkBlocked) {
			call.setCacheMode(CacheManager.CacheMode.Local);
		}
		return call.execute();
	}
	
	/**
	 * number of calls currently in the queue
	 * @return
	 */
	public int getCallSize() {
		return callList.size();
	}
	
	/**
	 * add a new call
	 * @param call
	 */
	public void addCall(AbstractCall call) {
		
		Log.d(TAG, "add a new call to queue");

		// The call takes the client current at this moment, so setNetworkClient must come first.
		call.client = networkClient;
		call.queue = this;
		
		callList.addLast(call);

	}
	
	/**
	 * force to stop the queue
	 */
	public void forceStop() {
		forceStop = true;
		callList.clear();
	}

}
