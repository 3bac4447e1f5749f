package com.jalvefen.smartbip.android.ui.widgets.pulltorefresh;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pull-to-refresh for a list: a downward drag, made while the list is scrolled to its top, longer
 * than half the list's height starts a refresh. The refresh runs until setRefreshComplete.
 */
public class PullToRefreshAttacher implements View.OnTouchListener {

	public interface OnRefreshListener {
		void onRefreshStarted(View view);
	}

	public static abstract class ViewDelegate {
		public abstract boolean isScrolledToTop(View view);
	}

	private static final float REFRESH_SCROLL_DISTANCE = 0.5f;

	private final ViewDelegate mViewDelegate = new AbsListViewDelegate();
	private OnRefreshListener mRefreshListener;
	private boolean mEnabled = true;
	private boolean mRefreshing;
	private boolean mPulling;
	private float mPullStartY;

	public PullToRefreshAttacher(Activity activity) {
	}

	public void setRefreshableView(View view, OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
		mPulling = false;
		view.setOnTouchListener(this);
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public void setRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (!mEnabled || mRefreshing || !mViewDelegate.isScrolledToTop(view)) {
					mPulling = false;
				} else if (!mPulling) {
					mPulling = true;
					mPullStartY = event.getY();
				} else if (event.getY() - mPullStartY > view.getHeight() * REFRESH_SCROLL_DISTANCE) {
					mPulling = false;
					mRefreshing = true;
					mRefreshListener.onRefreshStarted(view);
				}
				break;
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mPulling = false;
				break;
		}
		// The list still handles the touch itself
		return false;
	}
}
