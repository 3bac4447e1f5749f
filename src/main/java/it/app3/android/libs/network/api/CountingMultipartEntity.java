/*
 * Multipart request body that wraps the output stream while writing itself and reports the running
 * total of bytes written. Without a listener, it writes exactly like a plain MultipartEntity.
 */
package it.app3.android.libs.network.api;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart entity that reports the bytes written to its listener.
 */
public class CountingMultipartEntity extends MultipartEntity {

	public interface ProgressListener {
		void transferred(long num);
	}

	private final ProgressListener listener;

	public CountingMultipartEntity(HttpMultipartMode mode, ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// With a null listener, the stream is passed through unwrapped and nothing is counted.
		super.writeTo(listener == null ? outstream : new FilterOutputStream(outstream) {
			// The count restarts at zero on each writeTo call. For example, writes of 4096 and
			// then 100 bytes report 4096 and then 4196.
			private long transferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Writing to out directly keeps bulk writes whole, since FilterOutputStream's
				// default array write sends one byte at a time through write(int). Because of this
				// override, bytes are never counted twice.
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.transferred(transferred);
			}
		});
	}
}
