/*
 * Shows one Category as a tappable suggestion label. The constructor stores the category and
 * listener, initView inflates the balloon layout and fills the text, and a tap on the text hands
 * the same category back to the listener. getPredictionWidth returns the pixel width of the
 * description drawn with the text view's paint.
 */
package com.jalvefen.smartbip.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.smartlist.Category;

public class BalloonSuggestion extends LinearLayout {

	protected Context context;
	protected LayoutInflater inflater;
	protected TextView textView;
	protected Category category;
	protected OnBalloonClickedListener listener;

	public interface OnBalloonClickedListener {
		public void onBalloonClicked(Category category);
	}

	/**
	 * The category and listener are assigned before initView because initView reads the category
	 * to fill the text.
	 */
	public BalloonSuggestion(Context context, Category category,
                             OnBalloonClickedListener listener) {
		super(context);
		this.context = context;
		this.category = category;
		this.listener = listener;

		initView();
	}

	public BalloonSuggestion(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initView();
	}

	/**
	 * Reads the category's description and code when a category is set; it is null when inflated from XML.
	 */
	public void initView() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.balloon_suggestion, null);

		addView(v.findViewById(R.id.root_layout), new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		textView = (TextView) v.findViewById(R.id.suggestion_description_textview);
		if (category != null) {
			textView.setText(category.getDescription());

			// The check is a case-sensitive substring match: a code such as "category_5" keeps the
			// layout's default background, while any code without that word gets the history
			// background.
			if(!category.getCode().contains("category")){
				textView.setBackgroundResource(R.drawable.balloon_suggestion_history_bg);
			}
		}

		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onBalloonClicked(category);
			}
		});
	}

	/**
	 * Measures only the description text, without padding or background, and dereferences
	 * category, so it needs the constructor that takes a category.
	 */
	public int getPredictionWidth() {
		return (int) textView.getPaint().measureText(
				category.getDescription());
	}
}
