/*
 * Builds a custom top bar by inflating the actionbar layout into this LinearLayout and exposing a
 * left and a right button slot, each an ActionBarButtonLayout, plus a sub-header frame. Every
 * create method makes one kind of button (icon, toggle or text), empties the chosen slot and adds
 * the new button, so after any create call the slot holds just that button. Each kind also sets
 * the slot's disabled flag, which decides whether the slot measures itself square: false for
 * icons, true for toggles and text. initView runs in both constructors and must set the slot and
 * frame fields before any other method is used.
 */
package com.jalvefen.smartbip.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.ViewHelper;

public class ActionBar extends LinearLayout {

	protected static final String TAG = ActionBar.class.getSimpleName();
	protected FrameLayout subHeaderLayout;
	protected ActionBarButtonLayout layoutLeft;
	protected ActionBarButtonLayout layoutRight;
	protected Context context;
	protected LayoutInflater inflater;

	public ActionBar(Context context) {
		super(context);
		this.context = context;

		initView();
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initView();
	}

	/**
	 * Gets the inflater from the stored context and inflates without a parent. It then attaches
	 * actionbar_layout to this view at full width and content height, and caches the two slots and
	 * the sub-header frame from the inflated tree; every create, set and remove method works
	 * through these cached fields.
	 */
	public void initView() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.actionbar, null);

		addView(v.findViewById(R.id.actionbar_layout), new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		layoutLeft = (ActionBarButtonLayout) v.findViewById(R.id.actionbar_button_left_layout);
		layoutRight = (ActionBarButtonLayout) v.findViewById(R.id.actionbar_button_right_layout);
		subHeaderLayout = (FrameLayout) v.findViewById(R.id.actionbar_sub_header_frame_layout);
	}

	public void createLeftButton(int iconResourceId, View.OnClickListener listener) {
		createButton(iconResourceId, listener, layoutLeft);
	}

	public void createRightButton(int iconResourceId, View.OnClickListener listener) {
		createButton(iconResourceId, listener, layoutRight);
	}

	/**
	 * Replaces whatever the slot held. The slot is re-enabled so that ActionBarButtonLayout sizes
	 * the icon square, with its width set from the bar height. The icon shows beside its word, the
	 * string named "word_" plus the icon's name (none when there is no such string).
	 */
	private void createButton(int iconResourceId, View.OnClickListener listener, ActionBarButtonLayout layout) {
		Button button = new Button(context, null, R.attr.imageButtonActionBarStyle);
		button.setCompoundDrawablesWithIntrinsicBounds(iconResourceId, 0, 0, 0);
		// getResourceEntryName throws Resources.NotFoundException when iconResourceId is not a
		// valid resource id, such as 0, so an icon button needs a real drawable id.
		int word = getResources().getIdentifier("word_" + getResources().getResourceEntryName(iconResourceId), "string", context.getPackageName());
		if (word != 0) {
			button.setText(word);
		}
		button.setOnClickListener(listener);

		layout.setDisabled(false);
		layout.removeAllViews();
		layout.addView(button, new LinearLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void createLeftToggleButton(View.OnClickListener listener, boolean multiScanEnabled) {
		createToggleButton(listener, layoutLeft, multiScanEnabled);
	}

	public void createRightToggleButton(View.OnClickListener listener, boolean multiScanEnabled) {
		createToggleButton(listener, layoutRight, multiScanEnabled);
	}

	/**
	 * The toggle shows only its background drawable: the empty on and off texts replace the
	 * default captions, and multiScanEnabled sets just the starting checked state. A tap flips the
	 * checked state before the listener runs, so the listener can read the new state from the view
	 * it is given.
	 */
	private void createToggleButton(View.OnClickListener listener, ActionBarButtonLayout layout, boolean multiScanEnabled) {
		ToggleButton button = new ToggleButton(context, null, R.attr.imageButtonActionBarStyle);
		button.setBackgroundResource(R.drawable.button_toggle_bg);
		button.setChecked(multiScanEnabled);
		button.setTextOn("");
		button.setTextOff("");
		button.setOnClickListener(listener);

		layout.removeAllViews();
		// Disabling the slot keeps ActionBarButtonLayout from replacing the width spec with the
		// height spec, so the fixed width set below takes effect.
		layout.setDisabled(true);

		final DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		// Converts 64 dp to pixels: at density 1.5 the width is 96 px, and at 3.0 it is 192 px;
		// the int cast drops any fraction.
		layout.addView(button, new LinearLayout.LayoutParams((int)(64 * metrics.density), FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void createLeftButton(String text, View.OnClickListener listener) {
		createButton(text, listener, layoutLeft);
	}

	public void createRightButton(String text, View.OnClickListener listener) {
		createButton(text, listener, layoutRight);
	}

	/**
	 * Text buttons use the text style and wrap their width to the label; the slot is disabled so
	 * its width follows the text instead of being forced to equal the bar height.
	 */
	private void createButton(String text, View.OnClickListener listener, ActionBarButtonLayout layout) {
		Button button = new Button(context, null, R.attr.buttonActionBarStyle);
		button.setText(text);
		button.setOnClickListener(listener);

		layout.removeAllViews();
		layout.setDisabled(true);
		layout.addView(button, new LinearLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void setLeftButtonText(String text) {
		setButtonText(text, layoutLeft);
	}

	public void setRightButtonText(String text) {
		setButtonText(text, layoutRight);
	}

	/**
	 * This does nothing on an empty slot. An icon button and a ToggleButton are Buttons too, so
	 * their text would be set.
	 */
	private void setButtonText(String text, ActionBarButtonLayout layout) {
		if (layout.getChildCount() > 0 && layout.getChildAt(0) instanceof Button) {
			Button button = (Button) layout.getChildAt(0);
			button.setText(text);
		}
	}

	public void removeLeftButton() {
		removeButton(layoutLeft);
	}

	public void removeRightButton() {
		removeButton(layoutRight);
	}

	/**
	 * Only the child view is removed; the slot keeps the disabled flag left by the last create
	 * call until the next create call sets it again.
	 */
	private void removeButton(ActionBarButtonLayout layout) {
		layout.removeAllViews();
	}

	/**
	 * The value goes to setBackgroundColor, which takes a packed ARGB color, not a color resource
	 * id, so a resource must be resolved to its color first.
	 */
	public void changeBackground(int idColor) {
		findViewById(R.id.actionbar_layout).setBackgroundColor(idColor);
	}

//Sub header
	public void setSubHeader(View.OnClickListener leftListener, int resId, View.OnClickListener rightListener) {
		subHeaderLayout.setVisibility(View.VISIBLE);
		final ImageView imageView = (ImageView) ViewHelper.find(subHeaderLayout, R.id.actionbar_sub_header_imageview);
		imageView.setImageResource(resId);
		subHeaderLayout.findViewById(R.id.actionbar_sub_header_left_button).setOnClickListener(leftListener);
		subHeaderLayout.findViewById(R.id.actionbar_sub_header_right_button).setOnClickListener(rightListener);
	}
}
