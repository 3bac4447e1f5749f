// Stand-in for SlidingMenu: holds the menu and secondary menu frames; shown over the content while open, no sliding.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int LEFT = 0;
	public static final int LEFT_RIGHT = 2;

	public interface OnCloseListener {
		void onClose();
	}

	private final FrameLayout menu, secondaryMenu;
	private int mode = LEFT;
	private int open; // 0 closed, 1 menu, 2 secondary menu
	private OnCloseListener onCloseListener;

	public SlidingMenu(Context context) {
		super(context);
		menu = new FrameLayout(context);
		secondaryMenu = new FrameLayout(context);
		addView(menu);
		addView(secondaryMenu);
		show(0);
	}

	public void setMenu(int layoutRes) {
		inflate(menu, layoutRes);
	}

	public void setSecondaryMenu(int layoutRes) {
		inflate(secondaryMenu, layoutRes);
	}

	private void inflate(FrameLayout frame, int layoutRes) {
		frame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, frame, true);
	}

	/**
	 * Any value is stored, while the library throws on a mode other than LEFT, RIGHT or
	 * LEFT_RIGHT.
	 */
	public void setMode(int mode) { this.mode = mode; }
	public int getMode() { return mode; }
	public void setOnCloseListener(OnCloseListener listener) { onCloseListener = listener; }

	public void setShadowWidthRes(int resId) {}
	public void setShadowDrawable(int resId) {}
	public void setSecondaryShadowDrawable(int resId) {}
	public void setBehindOffsetRes(int resId) {}
	public void setBehindScrollScale(float scale) {}
	public void setTouchModeAbove(int mode) {}
	public void addIgnoredView(View v) {}
	public void removeIgnoredView(View v) {}

	public void showContent() { show(0); }
	public void showMenu() { show(1); }
	public void showSecondaryMenu() { show(2); }
	public void toggle() { show(open == 0 ? 1 : 0); }
	public boolean isMenuShowing() { return open != 0; }
	public boolean isSecondaryMenuShowing() { return open == 2; }

	private void show(int state) {
		boolean closed = open != 0 && state == 0;
		open = state;
		menu.setVisibility(state == 1 ? VISIBLE : GONE);
		secondaryMenu.setVisibility(state == 2 ? VISIBLE : GONE);
		// When closed, the whole menu is GONE; in the library, the menu lies behind the content,
		// which slides aside to show it.
		setVisibility(state == 0 ? GONE : VISIBLE);
		// onClose runs at once, not after a closing slide.
		if (closed && onCloseListener != null) onCloseListener.onClose();
	}
}
