/*
 * Callbacks an AbstractCall reports to: a start, two forms of finish (one with a boolean status),
 * a generic error, and separate methods for specific network and HTTP-style failures. An
 * implementer must provide every one of them.
 */
package it.app3.android.libs.network;

/**
 * The callbacks AbstractCall fires.
 */
public interface ICallListener {

	public void onStart(AbstractCall call);

	public void onFinish(AbstractCall call);

	public void onError(AbstractCall call);

	public void onFinish(AbstractCall call, boolean status);

	public void onNetworkError(AbstractCall call);

	public void onResourceNotFoundError(AbstractCall call);

	public void onUnauthorized(AbstractCall call);

	public void onInternalError(AbstractCall call);

	public void onServerError(AbstractCall call);

	public void onMethodNotAllowed(AbstractCall call);
}
