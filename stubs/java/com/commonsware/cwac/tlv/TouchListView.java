// Stand-in for CWAC TouchListView: a plain ListView that takes its drag settings and DropListener; no dragging.
package com.commonsware.cwac.tlv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TouchListView extends ListView {
	public interface DropListener {
		void drop(int from, int to);
	}

	public TouchListView(Context context) { super(context); }
	public TouchListView(Context context, AttributeSet attrs) { super(context, attrs); }
	public TouchListView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

	public void setItemHeightNormal(int height) {}
	public void setItemHeightExpanded(int height) {}
	public void setRemoveMode(int mode) {}
	public void setGrabberId(int id) {}

	public void setDropListener(DropListener listener) {}
}
