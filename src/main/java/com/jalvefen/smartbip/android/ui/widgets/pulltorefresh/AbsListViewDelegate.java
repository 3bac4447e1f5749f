package com.jalvefen.smartbip.android.ui.widgets.pulltorefresh;

import android.view.View;
import android.widget.AbsListView;

/**
 * Tells the pull-to-refresh attacher whether an AbsListView is scrolled to its top.
 */
public class AbsListViewDelegate extends PullToRefreshAttacher.ViewDelegate {

	public static final Class SUPPORTED_VIEW_CLASS = AbsListView.class;

	@Override
	public boolean isScrolledToTop(View view) {
		AbsListView absListView = (AbsListView) view;
		boolean scrolledToTop = false;
		if (absListView.getCount() == 0) {
			// If we don't have any children, we're at the top
			scrolledToTop = true;

		} else if (absListView.getFirstVisiblePosition() == 0) {
			// If the view is showing its first item then we need to check
			// the top of the item
			View firstVisibleChild = absListView.getChildAt(0);
			// Before layout there may be no child at 0, and that case counts as not at the top.
			if (firstVisibleChild != null) {
				scrolledToTop = firstVisibleChild.getTop() >= 0;
			}
		}
		return scrolledToTop;
	}
}
