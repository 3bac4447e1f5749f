// Stand-in for the page-curl CurlView: a FrameLayout (no OpenGL) showing the current page's bitmap in an ImageView.
package fi.harism.curl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CurlView extends FrameLayout {
	public static final int SHOW_ONE_PAGE = 1;
	public static final int SHOW_TWO_PAGES = 2;

	public interface PageProvider {
		int getPageCount();
		void updatePage(CurlPage page, int width, int height, int index);
	}

	public interface SizeChangedObserver {
		void onSizeChanged(int width, int height);
	}

	private final ImageView image;
	private PageProvider pageProvider;
	private SizeChangedObserver sizeChangedObserver;

	public CurlView(Context context) {
		this(context, null);
	}

	public CurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		image = new ImageView(context);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangedObserver != null) sizeChangedObserver.onSizeChanged(w, h);
	}

	public void setSizeChangedObserver(SizeChangedObserver observer) { sizeChangedObserver = observer; }
	public void setPageProvider(PageProvider provider) { pageProvider = provider; }
	/**
	 * Empty here; the library's view switches one- or two-page mode, sets margins and pauses or
	 * resumes its GL thread.
	 */
	public void setViewMode(int mode) {}
	public void setMargins(float left, float top, float right, float bottom) {}
	public void onPause() {}
	public void onResume() {}

	public void setCurrentIndex(int index) {
		if (pageProvider != null && index < pageProvider.getPageCount()) {
			CurlPage page = new CurlPage();
			pageProvider.updatePage(page, getWidth(), getHeight(), index);
			// Only the front bitmap is shown; nothing curls.
			image.setImageBitmap(page.front);
		}
	}
}
