/*
 * Loads bitmaps through a three-level lookup: an in-memory image bag, then files in the client's
 * Cache store, then an HTTP fetch. The synchronous getters only read a bag. downloadImage starts
 * an ImageDownloader thread and records it in the bag's observables map, so concurrent requests
 * for one uri share a download and each Observer is notified with the result. Cropped variants are
 * kept under the uri followed by a "WxH" suffix, so getImage with crop sizes must pass the numbers
 * the download used. A null bag argument falls back to a MemoryImageBag created with the manager.
 */
package it.app3.android.libs.network.cache;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.util.Base64;

import it.app3.android.libs.helpers.BitmapHelper;
import it.app3.android.libs.network.NetworkClient;
import it.app3.android.libs.store.IStore;
import it.app3.android.libs.store.IStore.StoreType;
import it.app3.android.log.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Observable;
import java.util.Observer;

public class ImageManager 
{
	private final static String TAG = ImageManager.class.getSimpleName();

	private final NetworkClient restClient;

	private IImageBag defaultImageBag;

	public IImageBag getDefaultImageBag() {
		return defaultImageBag;
	}

	public void setDefaultImageBag(IImageBag defaultImageBag) {
		this.defaultImageBag = defaultImageBag;
	}

	public ImageManager(NetworkClient restClient)
	{
		this.restClient = restClient;
		defaultImageBag = new MemoryImageBag();
	}

	public Bitmap readImageFromNetwork(String uri, IImageBag imageBag) 
	{
		return readFromNetwork(uri, imageBag);
	}

	public Bitmap getImage(String uri, IImageBag imageBag, int cropToWidth, int cropToHeight)
	{
		return readFromMemory(imageBag == null ? defaultImageBag : imageBag, uri + Integer.toString(cropToWidth) + "x" + Integer.toString(cropToHeight));
	}

	/**
	 *   NOTE: IF ASYNCHRONOUS LOAD IS NEEDED, PLEASE USE {@link #downloadImage(String, Observer, IImageBag)}
	 */
	public Bitmap getImage(String uri, IImageBag imageBag)
	{
		return readFromMemory(imageBag == null ? defaultImageBag : imageBag, uri);
	}

	public void setImage(String uri, Bitmap image, IImageBag imageBag)
	{
		putImageInCache(imageBag == null ? defaultImageBag : imageBag, uri, image);
	}

	public synchronized void downloadImage(String uri, Observer observer, IImageBag imageBag,
			int cropToWidth, int cropToHeight, int radius)
	{
		if(imageBag == null)
			imageBag = defaultImageBag;
		// The download thread locks the same bag around its notify, so a new observer either joins
		// a pending download before it notifies or starts a fresh one after its entry is removed.
		synchronized(imageBag)
		{
			// Pending downloads are matched by uri alone, so a request with different crop sizes
			// joins the running download and receives its bitmap.
			if(imageBag.getObservables().keySet().contains(uri))
			{
				imageBag.getObservables().get(uri).addObserver(observer);
				return;
			}

			ImageDownloader observable = new ImageDownloader(imageBag, uri);
			imageBag.getObservables().put(uri, observable);
			observable.addObserver(observer);
			observable.download(cropToWidth, cropToHeight, radius);
		}
	}

	public synchronized void downloadImage(String uri, Observer observer, IImageBag imageBag)
	{
		// Zero crop sizes select the full-size image, with no cropping or rounding.
		downloadImage(uri, observer, imageBag, 0, 0, 0);
	}

	private void removeBitmapDownloader(IImageBag imageBag, String uri)
	{
		imageBag.getObservables().remove(uri);
	}

	private synchronized void putImageInCache(IImageBag imageBag, String uri, Bitmap image)
	{
		if(image != null)
			imageBag.put(uri, image);
	}

	private Bitmap readFromMemory(IImageBag imageBag, String uri)
	{
		Bitmap result = null;
		if(imageBag.has(uri))
		{
			result = imageBag.get(uri);
		}
		return result;
	}

	/**
	 * Suffixed variant, which reads the cropped copies that storeImage writes with the same
	 * suffix.
	 */
	private Bitmap readFromFile(String uri, IImageBag imageBag, String keySuffix)
	{
		Bitmap result = null;
		String key = createFileKeyFromUri(uri, imageBag) + keySuffix;
		IStore store = restClient.getStore();
		String storedFile = store.getFilePath(key, StoreType.Cache);
		if(storedFile != null)
			result = BitmapFactory.decodeFile(storedFile);
		return result;
	}

	private Bitmap readFromFile(String uri, IImageBag imageBag)
	{
		Bitmap result = null;
		String key = createFileKeyFromUri(uri, imageBag);
		IStore store = restClient.getStore();
		String storedFile = store.getFilePath(key, StoreType.Cache);
		if(storedFile != null)
			result = BitmapFactory.decodeFile(storedFile);
		return result;
	}

	/**
	 * Returns null when the uri is malformed, the connection can't be opened or reading fails, or
	 * when BitmapFactory can't decode the stream.
	 */
	private Bitmap readFromNetwork(String uri, IImageBag imageBag)
	{
		Bitmap image = null;
		URL url;
		try {
			url = new URL(uri);
		} catch (MalformedURLException e1) {
			return image;
		}
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			return image;
		}
		try {
			InputStream is = new BufferedInputStream(urlConnection.getInputStream());
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) 
		{
			image = null;
		}
		urlConnection.disconnect();
		return image;
	}
	
	private void storeImage(Bitmap image, String uri, IImageBag imageBag, String keySuffix)
	{
		if(image != null)
		{
			String key = createFileKeyFromUri(uri, imageBag) + keySuffix;
			restClient.getStore().storeFile(key, convertToByteArray(image), StoreType.Cache);
		}
	}

	private void storeImage(Bitmap image, String uri, IImageBag imageBag)
	{
		if(image != null)
		{
			String key = createFileKeyFromUri(uri, imageBag);
			restClient.getStore().storeFile(key, convertToByteArray(image), StoreType.Cache);
		}
	}
	
	private byte[] convertToByteArray(Bitmap bitmap)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 75 has no effect on the output.
		bitmap.compress(CompressFormat.PNG, 75, bos);
		return bos.toByteArray();
	}

	/**
	 * Hashes the uri plus the bag's tag with MD5 and Base64-encodes the result URL-safe, giving a
	 * 24-character key that works as a file name; the tag keeps different bags from sharing files.
	 * If MD5 is unavailable, the raw uri is encoded instead and the tag is ignored.
	 */
	private static String createFileKeyFromUri(String uri, IImageBag imageBag) {
		String key;
		try {
			MessageDigest messageDigester = MessageDigest.getInstance("MD5");
			key = Base64.encodeToString(messageDigester.digest((uri + imageBag.getTag()).getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			Log.t(TAG, e);
			//fallback to uri string creating
			key = Base64.encodeToString(uri.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
		}
		return key;
	}


	/**
	 * Each pending uri in a bag has one downloader, and it is the Observable that callers of
	 * downloadImage subscribe to.
	 */
	public class ImageDownloader extends Observable
	{
		private final IImageBag imageBag;
		private final String uri;

		public String getUri() {
			return uri;
		}

		public IImageBag getImageBag() {
			return imageBag;
		}

		public ImageDownloader(IImageBag imageBag, String uri)
		{
			this.imageBag =imageBag;
			this.uri = uri;
		}

		public void download(final int cropToWidth, final int cropToHeight, final int radius)
		{
			if(this.imageBag == null || this.uri == null || this.uri.length() == 0)
				return;
			new Thread()
			{
				@Override
				public void run() 
				{
					Bitmap image;
					// The cropped key is used only when both crop sizes are nonzero; otherwise the
					// full-size image is looked up.
					if(cropToWidth != 0 && cropToHeight != 0)
					{
						image = readFromMemory(imageBag, uri + Integer.toString(cropToWidth) + "x" + Integer.toString(cropToHeight));
					}
					else
					{
						image = readFromMemory(imageBag, uri);
					}
					// An image found on file is passed to observers without being put into the
					// bag.
					if(image == null)
					{
						if(cropToWidth != 0 && cropToHeight != 0)
						{
							image = readFromFile(uri, imageBag, Integer.toString(cropToWidth) + "x" + Integer.toString(cropToHeight));
						}
						else
						{
							image = readFromFile(uri, imageBag);
						}
					}
					if(image == null)
					{
						// The full-size download is saved to file and bag under the plain uri
						// before cropping, so a later uncropped request is served without the
						// network.
						image = readFromNetwork(uri, imageBag);
						storeImage(image, uri, imageBag);
						putImageInCache(imageBag, uri, image);
						
						if(cropToWidth != 0 && cropToHeight != 0)
						{
							// The cropped bitmap replaces image, so observers of a cropped request
							// receive only the cropped copy.
							image = BitmapHelper.resizeAndCropImage(image, cropToWidth, cropToHeight, radius);
							storeImage(image, uri, imageBag, Integer.toString(cropToWidth) + "x" + Integer.toString(cropToHeight));
							putImageInCache(imageBag, uri + Integer.toString(cropToWidth) + 
									"x" + Integer.toString(cropToHeight), image);
						}
					}
					// Without setChanged, notifyObservers does nothing. A null image is still
					// sent, which tells observers the load failed.
					setChanged();
					synchronized (imageBag) 
					{
						notifyObservers(image);
						// Removing the entry after notifying lets the next request for this uri
						// start a new download instead of joining a finished one.
						removeBitmapDownloader(imageBag, uri);
					}
					super.run();
				}
			}.start();
		}
	}
}
