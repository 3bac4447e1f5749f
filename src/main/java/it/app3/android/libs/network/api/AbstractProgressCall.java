/*
 * Upload call whose multipart body counts the bytes it writes and reports them to a progress
 * listener.
 */
package it.app3.android.libs.network.api;

import it.app3.android.libs.network.AbstractCall;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public abstract class AbstractProgressCall extends AbstractCall {

	protected CountingMultipartEntity.ProgressListener listener = null;

	protected long contentLength = 0;
	
	public long getContentLength() {
		return contentLength;
	}

	@Override
	protected MultipartEntity createMultipartEntity() {
		// The listener is handed over when the entity is built, so setProgressListener must be
		// called before that point for the listener to receive progress.
		return new CountingMultipartEntity(HttpMultipartMode.STRICT, listener);
	}
	
	public void setProgressListener(CountingMultipartEntity.ProgressListener listener) {
		this.listener = listener;
	}
}
