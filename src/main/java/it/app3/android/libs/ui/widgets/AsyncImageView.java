/*
 * ImageView that shows a bitmap for a URI. It takes the bitmap from the network client's image
 * manager when one is available, otherwise it starts a download and gets the result as an
 * Observer. setImageUriForCacheManager records the current uri, clears the view and calls
 * getImage. update later compares the downloader's uri with the current one, so a result for an
 * older uri is dropped. Crop width, height and radius come from XML attributes or setters and go
 * to the image manager, so they must be set before the uri for that load to use them.
 */
package it.app3.android.libs.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import it.app3.android.libs.R;
import it.app3.android.libs.network.NetworkClient;
import it.app3.android.libs.network.cache.IImageBag;
import it.app3.android.libs.network.cache.ImageManager;
import it.app3.android.log.Log;

import java.util.Observable;
import java.util.Observer;

public class AsyncImageView extends ImageView implements Observer {
	
	private final static String TAG = AsyncImageView.class.getSimpleName();
	
	protected String uri;
	private ImageManager imageManager;
	private int cropToWidth;
	private int cropToHeight;
	private int cropRadius;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	/**
	 * Only attributes present in the XML are visited; any that are absent leave their field at 0.
	 * getDimension returns pixels as a float, and the cast truncates the fraction.
	 */
	protected void readAttributes(Context context, AttributeSet attrs) {

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AsyncImageView);

		for (int i = 0; i < a.getIndexCount(); i++) {
			int attr = a.getIndex(i);
			if (attr == R.styleable.AsyncImageView_cropToWidth) {
				cropToWidth = (int) a.getDimension(attr, 0);
			} else if(attr == R.styleable.AsyncImageView_cropToHeight) {
				cropToHeight = (int) a.getDimension(attr, 0);
			} else if(attr == R.styleable.AsyncImageView_cropRadius) {
				cropRadius = (int) a.getDimension(attr, 0);
			}
		}

		// The framework requires the TypedArray to be recycled after reading.
		a.recycle();
		
	}
	
	public void setImageUriForCacheManager(NetworkClient networkClient, String uri) {
		setImageUriForCacheManager(networkClient, uri, null);
	}
	
	/**
	 * Loads the image at the given uri from the cache, or requests its download.
	 */
	public void setImageUriForCacheManager(NetworkClient networkClient, String uri, IImageBag imageBag) {
		// A null uri clears both the recorded uri and the bitmap. Afterwards no downloader's uri
		// can equal it in update, so late results are ignored.
		if (uri == null) {
			this.uri = null;
			setImageBitmap(null);
		} else if(!uri.equals(this.uri)) { // if is different from current uri, then reload...
			this.uri = uri;
			setImageBitmap(null);
			getImage(networkClient, uri, imageBag);
		} else { // only if i dont have a current bitmap image I try to update it again..
			// When the uri is unchanged and a drawable is already shown, the call does nothing.
			// This avoids reloading when a view is bound again to the same uri.
			if (getDrawable() == null) {
				setImageBitmap(null);
				getImage(networkClient, uri, imageBag);
			}
		}
	}
	
	private void getImage(NetworkClient networkClient, String uri, IImageBag imageBag) {
		imageManager = networkClient.getCacheManager().getImageManager();
		Bitmap image;
		// Cropping is requested only when both dimensions are nonzero. For example, width 100 with
		// height 0 loads uncropped; downloadImage below still receives the raw crop values and
		// radius.
		if (cropToWidth == 0 || cropToHeight == 0) {
			image = imageManager.getImage(uri, imageBag);
		} else {
			image = imageManager.getImage(uri, imageBag, cropToWidth, cropToHeight);
		}
		if (image != null) {
			setImageBitmap(image);
		} else {
			Log.t(TAG, "requesting download for image at uri " + uri); 
			// This view is registered as the observer, so the downloaded bitmap arrives later
			// through update.
			imageManager.downloadImage(uri, this, imageBag, cropToWidth, cropToHeight, cropRadius);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// The cast requires every observed object to be an ImageManager.ImageDownloader; any other
		// Observable throws ClassCastException.
		final ImageManager.ImageDownloader imageDownloader = (ImageManager.ImageDownloader) observable;
		// This check drops stale results: if the view was given a new uri while the download ran,
		// the result no longer matches and is ignored.
		if (imageDownloader.getUri().equals(uri)) { // pull model
			if (data != null) {
				final Bitmap image = (Bitmap) data;
				// post queues the call on the view's UI thread, so update may be invoked from any
				// thread.
				post(new Runnable() {
					
					@Override
					public void run() {
						setImageBitmap(image);
					}
				});
			} else {
				Log.t(TAG, "error downloading image at uri " + uri);
				// With uri cleared, a later call with the same uri takes the reload branch and
				// requests the image again.
				uri = null; // mark as null for further future requested synch while scrolling
			}
		}
	}

	/**
	 * The crop setters affect only loads started after they are called.
	 */
	public void setCropToWidth(int cropToWidth) {
		this.cropToWidth = cropToWidth;
	}

	public void setCropToHeight(int cropToHeight) {
		this.cropToHeight = cropToHeight;
	}

	public void setCropRadius(int cropRadius) {
		this.cropRadius = cropRadius;
	}
	
}
