// Stand-in for CWAC TouchListView: a plain ListView keeping its drag settings; no dragging (a test drops via getDropListener()).
package com.commonsware.cwac.tlv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TouchListView extends ListView {
	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener;

	public TouchListView(Context context) { super(context); }
	public TouchListView(Context context, AttributeSet attrs) { super(context, attrs); }
	public TouchListView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

	public void setItemHeightNormal(int height) {}
	public void setItemHeightExpanded(int height) {}
	public void setRemoveMode(int mode) {}
	public void setGrabberId(int id) {}

	public void setDropListener(DropListener listener) { dropListener = listener; }
	public DropListener getDropListener() { return dropListener; }
}
