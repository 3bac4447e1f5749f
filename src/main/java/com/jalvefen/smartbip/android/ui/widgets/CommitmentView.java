/*
 * Renders a Commitment into the commitment_view layout. The constructor stores the model, and
 * initView inflates the layout, attaches its root at full width and copies the number, title,
 * subtitle and main content into their text views. The image and the secondary text are optional:
 * their views become visible only when the model supplies a value, and otherwise keep the
 * visibility the layout gives them.
 */
package com.jalvefen.smartbip.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.Commitment;

public class CommitmentView extends LinearLayout {

	protected static final String TAG = CommitmentView.class.getSimpleName();
	protected Context context;
	private Commitment commitment;

	public CommitmentView(Context context, Commitment commitment) {
		super(context);
		this.context = context;
		this.commitment = commitment;

		initView();
	}

	public CommitmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initView();
	}

	/**
	 * Every field is read from commitment here; when it is null, only the layout is added.
	 */
	public void initView() {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.commitment_view, null);

		addView(v.findViewById(R.id.root_layout), new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		if (commitment == null) {
			return;
		}

		// The number goes through String.valueOf so that it is shown as text, for example 3 as
		// "3".
		ViewHelper.setText(v, R.id.commitment_number_textview, String.valueOf(commitment.getNumber()));
		ViewHelper.setText(v, R.id.commitment_title_textview, commitment.getTitle());
		ViewHelper.setText(v, R.id.commitment_subtitle_textview, commitment.getSubTitle());
		ViewHelper.setText(v, R.id.commitment_content_principal_textview, commitment.getContentPrincipal());

		// The image id is compared with null, so it is a boxed value; it is unboxed to an int when
		// handed to setImageResource.
		if (commitment.getIdResourceImage() != null) {
			ImageView image = (ImageView) ViewHelper.find(v, R.id.commitment_imageview);
			image.setVisibility(View.VISIBLE);
			image.setImageResource(commitment.getIdResourceImage());
		}

		if (commitment.getContentSecondary() != null) {
			TextView text = (TextView) ViewHelper.find(v, R.id.commitment_content_secondary_textview);
			text.setVisibility(View.VISIBLE);
			text.setText(commitment.getContentSecondary());
		}
	}
}
