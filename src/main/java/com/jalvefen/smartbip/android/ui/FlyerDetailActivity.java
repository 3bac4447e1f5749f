/*
 * Shows a flyer as a page-curl book in a CurlView while its page images download in the
 * background. onCreate reads the flyer id extra and calls requestFlyerAndFirstPage. When the first
 * page finishes, that call's listener records the file key, installs the page provider and starts
 * downloadFlyerPages for the remaining pages. The callbacks run on the UI thread and share the
 * downloaded-key list, the counter and total with PageProvider, which loads page i from the store
 * by the i-th key. The action bar's right button shows download progress until the counter reaches
 * total.
 */
package com.jalvefen.smartbip.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.AnalyticsHelper;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.models.wishlist.FlyerPage;
import com.jalvefen.smartbip.android.services.promo.PromoService;
import com.jalvefen.smartbip.android.ui.widgets.ActionBar;

import fi.harism.curl.CurlPage;
import fi.harism.curl.CurlView;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.network.api.FileDownloadStreamCall;
import it.app3.android.libs.security.Security;
import it.app3.android.libs.store.IStore;
import it.app3.android.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail Flyer Activity.<br>
 */
public class FlyerDetailActivity extends Activity {

	public static final String EXTRA_FLYER_ID = "ExtraFlyerId";
	private static final String TAG = FlyerDetailActivity.class.getSimpleName();

	private CurlView curlView;
	private final PromoService promoService = Manager.getServiceFactory().getPromoService();
	/**
	 * Store file keys in the order their onFinish callbacks ran on the UI thread; PageProvider
	 * treats the key at index i as page i.
	 */
	private final List<String> downladedFiles = new ArrayList<String>();
	/**
	 * Counts finished downloads; updateCounter compares it with total.
	 */
	private int downladedFilesCounter;
	/**
	 * Stays 0 until the first page finishes, then holds the size of the service's flyer page list,
	 * including pages not yet downloaded.
	 */
	private int total;
	private IStore store;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout, views and downloads are set up only when Security.permissionDenied returns
		// false.
		if (!Security.permissionDenied(this)) {
			setContentView(R.layout.flyer_detail_activity);

			store = MSSApplication.getWebNetworkClient().getStore();

			Bundle extras = getIntent().getExtras();
			if (extras != null && extras.containsKey(EXTRA_FLYER_ID)) {
				String flyerId = extras.getString(EXTRA_FLYER_ID);
				// The request starts before curlView is looked up below, but its callbacks reach
				// curlView only through runOnUiThread from a worker thread, so they are queued
				// behind onCreate.
				requestFlyerAndFirstPage(flyerId);
			}

			curlView = (CurlView) findViewById(R.id.curl);
			curlView.setSizeChangedObserver(new SizeChangedObserver());
			curlView.setBackgroundColor(0xFFC0C0C0);

			ActionBar ab = (ActionBar)findViewById(R.id.actionbar);
			if (ab != null) {
				ab.createLeftButton(R.drawable.ic_actionbar_slide_back, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// Starts as the progress text with 0 and 0 and no click handler; updateCounter
				// replaces the text later.
				ab.createRightButton(String.format(getString(R.string.flyer_downloading_page_of) , 0, 0), null);
			}

			Log.d(TAG, "activity created");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		curlView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the application's main network queue when the screen is destroyed.
		CallQueue incomingQueue = MSSApplication.getWebNetworkClient().getMainQueue();
		incomingQueue.forceStop();
	}

	@Override
	public void onResume() {
		super.onResume();

		curlView.onResume();
		AnalyticsHelper.sendAppView(this, getString(R.string.ga_screen_flyer_detail));
	}

	private void updateCounter() {
		ActionBar ab = (ActionBar)findViewById(R.id.actionbar);
		if (ab != null) {
			// The text is cleared once every page is in. For example, 3 of 10 downloaded shows the
			// formatted string with 3 and 10, and at 10 of 10 it becomes empty.
			ab.setRightButtonText(downladedFilesCounter == total ? "" : String.format(getString(R.string.flyer_downloading_page_of), downladedFilesCounter, total));
		}
	}

	// Bitmap is resized respecting its ratio and filling curlView.
	// No distortion will occur.
	private void setupMarginsForBitmap(int bitmapWidth, int bitmapHeight) {
		int w  = curlView.getWidth();
		int h = curlView.getHeight();

		// Compares aspect ratios to decide whether bars go above and below the image or on its
		// sides. CurlView margins are fractions of the view size.
		float r0 = (float) bitmapWidth / bitmapHeight;
		float r1 = (float) w / h;

		// Example: view 1000x1600 (r1 0.625) and bitmap 800x600 (r0 about 1.333). Then h0 = 750,
		// hm = 425 and r = 425/1600, about 0.266, for top and bottom.
		if (r0 > r1) {
			float h0 = w / r0;
			float hm = (h - h0) / 2;
			float r = (float) 1 / h * hm;
			curlView.setMargins(0.0f, r, 0.0f, r);
		} else {
			// A bitmap narrower than the view fills the full height, and the leftover width is
			// split into equal side margins.
			float w0 = h * r0;
			float wm = (w - w0) / 2;
			float r = (float) 1 / w * wm;
			curlView.setMargins(r, 0.0f, r, 0.0f);
		}
	}

	/**
	 * Shows a modal progress dialog and runs the service request on a new thread. onFinish and
	 * onError post their work to the UI thread, and both dismiss the dialog.
	 */
	public void requestFlyerAndFirstPage(final String flyerId) {

		final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.please_wait));
		final CallListener cl = new CallListener() {

			@Override
			public void onFinish(AbstractCall call) {
				super.onFinish(call);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ArrayList<FlyerPage> pages = promoService.getFlyerPages();
						total = pages.size();

						downladedFiles.add(((FileDownloadStreamCall) call).getFileKey());
						downladedFilesCounter++;
						// Only the first completed page reaches this call, so the page provider is
						// installed once, with one key in the list.
						setupViewForDownloadedPages();
						dialog.dismiss();
						updateCounter();
						// The first page is already stored, so only the rest of the list goes to
						// the bulk download.
						pages.remove(0);
						downloadFlyerPages(flyerId, pages);
					}
				});
			}

			@Override
			public void onError(AbstractCall call) {
				super.onError(call);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						DialogHelper.showDialog(FlyerDetailActivity.this, getString(R.string.network_error), null);
					}
				});
			}

		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				promoService.requestFlyerAndFirstPage(store, flyerId, cl);
			}
		}).start();
	}

	private void downloadFlyerPages(final String flyerId, final ArrayList<FlyerPage> pages) {
		// Each finished page appends its key and refreshes the counter. The provider's page count
		// is already total, so later pages show once their index has a key.
		final CallListener cl = new CallListener() {

			@Override
			public void onFinish(AbstractCall call) {
				super.onFinish(call);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						downladedFiles.add(((FileDownloadStreamCall) call).getFileKey());
						downladedFilesCounter++;
						updateCounter();
					}
				});
			}

		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				promoService.downloadFlyerPages(store, flyerId, pages, cl);
			}
		}).start();
	}

	private void setupViewForDownloadedPages() {
		if (!downladedFiles.isEmpty()) {
			final String filePath = store.getFilePath(downladedFiles.get(0), IStore.StoreType.Persistent);
			// The first page is decoded only to read its dimensions for the margin calculation.
			final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			setupMarginsForBitmap(bitmap.getWidth(), bitmap.getHeight());

			curlView.setPageProvider(new PageProvider());
			curlView.setCurrentIndex(0);
		}
	}

	/**
	 * CurlView size changed observer.
	 */
	private class SizeChangedObserver implements CurlView.SizeChangedObserver {
		@Override
		public void onSizeChanged(int w, int h) {
			// One page is shown at a time. Any size change resets the margins to zero, which
			// discards those set by setupMarginsForBitmap.
			curlView.setViewMode(CurlView.SHOW_ONE_PAGE);
			curlView.setMargins(0.0f, 0.0f, 0.0f, 0.0f);
		}
	}

	/**
	 * Bitmap provider.
	 */
	private class PageProvider implements CurlView.PageProvider {

		@Override
		public int getPageCount() {
			// Reports every flyer page, not just those downloaded, so the reader can curl to pages
			// whose files are not in yet.
			return total;
		}

		private Bitmap loadBitmap(int width, int height, int index) {
			Bitmap b = null;
			try {
				String filePath = store.getFilePath(downladedFiles.get(index), IStore.StoreType.Persistent);
				b = BitmapFactory.decodeFile(filePath);
			} catch(Exception e) {
				// Any failure falls back to the placeholder. Example: total 10, 3 keys stored,
				// index 5 makes get(5) throw IndexOutOfBoundsException.
				b = BitmapFactory.decodeResource(getResources(), R.drawable.loading_image_placeholder);
			}

			return b;
		}

		@Override
		public void updatePage(CurlPage page, int width, int height, int index) {

			page.setTexture(loadBitmap(width, height, index), CurlPage.SIDE_BOTH);
			// The back of each page is tinted half-transparent white (alpha 127) over the same
			// texture.
			page.setColor(Color.argb(127, 255, 255, 255), CurlPage.SIDE_BACK);
		}
	}
}
