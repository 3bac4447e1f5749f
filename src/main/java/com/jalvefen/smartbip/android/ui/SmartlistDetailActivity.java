/*
 * Edits one shopping-list item. onCreate loads categories and histories, checks whether the passed
 * item's code matches one of them, and then either sets up a free-text description with suggestion
 * balloons and a barcode scanner, or makes the description read-only. The fields item and itemCode
 * hold the state: load copies item into the views, balloon clicks and scanner results set
 * itemCode, and the confirm button runs save then close. close either returns the updated item as
 * a result extra or shows an error for an empty description. The flags changedFromCode and
 * isInCategory let the text watcher tell typing apart from text set by code.
 */
package com.jalvefen.smartbip.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.database.SmartlistDatabase;
import com.jalvefen.smartbip.android.helpers.DialogHelper;
import com.jalvefen.smartbip.android.models.smartlist.Category;
import com.jalvefen.smartbip.android.models.smartlist.SmartlistItem;
import com.jalvefen.smartbip.android.ui.widgets.ActionBar;
import com.jalvefen.smartbip.android.ui.widgets.BalloonSuggestion;

import java.util.List;
import java.util.UUID;

public class SmartlistDetailActivity extends Activity {

	/**
	 * Request code passed by scannerListener and checked in onActivityResult, so only scanner
	 * results update itemCode.
	 */
	private static final int ACTIVITY_SCANNER_ID = 1;
	public static final String EXTRA_SHOPLISTITEM = "EXTRA_SHOPLISTITEM";

	private SmartlistItem item;
	/**
	 * Code to store on save, kept apart from item.getCode() until save copies it over; null at
	 * save time makes save generate a random UUID instead.
	 */
	private String itemCode;

	/**
	 * Set by a balloon click just before it sets the description, so the text watcher treats the
	 * next change as coming from code rather than from typing.
	 */
	private boolean changedFromCode = false;
	/**
	 * True when the item's code matches a category or history entry (or a balloon was just
	 * picked); in onCreate it makes the description read-only and disables the scanner button.
	 */
	private boolean isInCategory;

	private int paddingBalloonPx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smartlist_detail_activity);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);

		actionBar.createRightButton(getString(R.string.confirm), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// save must run before close, because close decides whether to finish by reading
				// the description that save wrote into item.
				save();
				close();
			}
		});

		final EditText editText = (EditText) findViewById(R.id.shoplist_detail_description_edittext);
		final View activityRootView = findViewById(R.id.shoplist_detail_root_framelayout);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				// Gap between the window's root view and this frame: below 100 px the suggestions
				// scroll view is hidden, at 100 px or more it is shown, on every layout pass.
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

				findViewById(R.id.shoplist_detail_scrollview_layout).setVisibility(
						(heightDiff < 100) ? View.INVISIBLE : View.VISIBLE);

			}
		});

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		final int paddingBubbleDp = 12;
		// The density is rounded to a whole number before multiplying by 12, e.g. density 1.5
		// gives (int) 2.0 = 2, so 24 px.
		paddingBalloonPx = (int) (metrics.density + 0.5) * paddingBubbleDp;

		Bundle data = getIntent().getExtras();

		SmartlistDatabase db = new SmartlistDatabase(this);
		db.open();
		List<Category> allCategory = db.fetchAllCategories();
		List<SmartlistItem> histories = db.fetchAllHistories();

		// Histories are appended as extra categories so the match loop below covers both sources.
		if (!histories.isEmpty()) {
			for (SmartlistItem history : histories) {
				allCategory.add(new Category(history.getCode(), history.getDescription()));
			}
		}

		if ((data != null) && data.containsKey(EXTRA_SHOPLISTITEM)) {
			item = (SmartlistItem) data.getSerializable(EXTRA_SHOPLISTITEM);

			// Every entry is checked, with no early exit; one match with the same code is enough
			// to set the flag.
			for (Category category : allCategory) {
				if (category.getCode().equals(item.getCode())) {
					isInCategory = true;
				}
			}
		} else {
			// New items start at amount 1, the lower bound onMinusButtonClick keeps.
			item = new SmartlistItem();
			item.setAmount(1);
		}
		db.close();

		editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		// Only items not matched to a category get the watcher and the scanner; a matched item
		// keeps its description fixed.
		if (!isInCategory) {
			editText.requestFocus();

			findViewById(R.id.shoplist_detail_scancode_button).setOnClickListener(scannerListener);

			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Typing path: refresh balloons, then re-enable the scanner only if no balloon
					// was just picked. E.g. after a balloon click, the first keystroke clears the
					// scanner listener and resets isInCategory, and the next keystroke restores
					// it.
					if (!changedFromCode) {
						String newText = s.toString();

						fillSuggestions(newText);

						findViewById(R.id.shoplist_detail_scancode_button).setOnClickListener(
								isInCategory ? null : scannerListener);

						isInCategory = false;
					} else {
						((ScrollView) findViewById(R.id.shoplist_detail_scrollview_layout))
								.setVisibility(View.INVISIBLE);
						// Programmatic path from a balloon click: hide the suggestions, select the
						// new text and clear the flag so later edits count as typing again.
						editText.selectAll();
						changedFromCode = false;
					}
				}
			});
		} else {
			// A null key listener stops keyboard input, so a matched item's description cannot be
			// edited here.
			editText.setKeyListener(null);
			findViewById(R.id.shoplist_detail_scancode_button).setOnClickListener(null);
		}

		// Runs after item is chosen, either from the extra or newly created, so the views show
		// that item.
		load();
	}

	/**
	 * Mostra lo scrollview dei suggerimenti adattandone l'altezza allo spazio disponibile
	 */
	private void setScrollViewSuggestions() {

		// The height left for suggestions is the frame height minus the scan-code row's top and
		// height and the action bar height, e.g. 800 - 100 - 60 - 50 = 590 px, anchored to the
		// bottom.
		final View scroll = findViewById(R.id.shoplist_detail_scrollview_layout);
		scroll.setVisibility(View.VISIBLE);
		final FrameLayout frameRoot = (FrameLayout) findViewById(R.id.shoplist_detail_root_framelayout);
		final LinearLayout scancodeLayout = (LinearLayout) findViewById(R.id.shoplist_detail_scancode_layout);
		final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				frameRoot.getMeasuredHeight() - scancodeLayout.getMeasuredHeight() - scancodeLayout.getTop()
						- actionBar.getMeasuredHeight());

		params.gravity = Gravity.BOTTOM;

		scroll.setLayoutParams(params);
	}

	/**
	 * Chooses the landscape or portrait scanner from the preferences; both report back with
	 * ACTIVITY_SCANNER_ID.
	 */
	private final View.OnClickListener scannerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if ((MSSApplication.getPreferences().isCameraHorizontalScan())) {
				startActivityForResult(new Intent(SmartlistDetailActivity.this, Manager.getActivityFactory()
						.getClassFor(ActivityFactory.ActivityType.SmartlistDetailScannerLandscape)),
						ACTIVITY_SCANNER_ID);
			} else {
				startActivityForResult(
						new Intent(SmartlistDetailActivity.this, Manager.getActivityFactory().getClassFor(
								ActivityFactory.ActivityType.SmartlistDetailScanner)), ACTIVITY_SCANNER_ID);
			}
		}
	};

	private void fillSuggestions(String text) {
		final ScrollView scroll = (ScrollView) findViewById(R.id.shoplist_detail_scrollview_layout);
		// The view is scrolled to the top and hidden first, so an empty or short query leaves no
		// stale suggestions visible.
		scroll.fullScroll(ScrollView.FOCUS_UP);
		scroll.setVisibility(View.INVISIBLE);

		final RelativeLayout rl = (RelativeLayout) findViewById(R.id.shoplist_detail_suggestions_layout);
		rl.removeAllViews();

		int rowWidth = 0;

		SmartlistDatabase db = new SmartlistDatabase(this);
		db.open();

		// Queries of fewer than 2 characters show no balloons; setScrollViewSuggestions makes the
		// view visible again only when there are results.
		if ((text != null) && (text.length() >= 2)) {

			int previousLayoutId = 0;

			List<Category> categoriesAndHistories = db.fetchAllCategoriesAndHistoriesByText(text, 30);
			if (categoriesAndHistories.size() > 0) {
				setScrollViewSuggestions();
				for (Category category : categoriesAndHistories) {
					// Balloon ids start at 1; the first balloon's rules point at id 0, which no
					// balloon has.
					int currentLayoutId = previousLayoutId + 1;

					BalloonSuggestion balloon = new BalloonSuggestion(this, category,
							new BalloonSuggestion.OnBalloonClickedListener() {

								@Override
								public void onBalloonClicked(Category category) {
									// Both flags are set before setText, because setText triggers
									// the text watcher straight away.
									changedFromCode = true;
									isInCategory = true;
									((TextView) findViewById(R.id.shoplist_detail_scancode_textview))
											.setText(getString(R.string.smartlist_generic));
									((EditText) findViewById(R.id.shoplist_detail_description_edittext)).setText(category.getDescription());
									itemCode = category.getCode();
								}

							});

					balloon.setId(currentLayoutId);

					// specifica la larghezza del balloon in base alla
					// suggestion
					int widthView = balloon.getPredictionWidth() + paddingBalloonPx;
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

					// Flow layout: a balloon stays on the current row while the row width stays
					// under the scroll width, otherwise it starts a new row. E.g. width 480 and
					// balloons of 200, 200 and 150: rows 200, then 400, then 550 is not under 480,
					// so the third wraps and the row restarts at 150.
					if ((rowWidth + widthView) < scroll.getMeasuredWidth()) {
						p.addRule(RelativeLayout.RIGHT_OF, previousLayoutId);
						p.addRule(RelativeLayout.ALIGN_BOTTOM, previousLayoutId);
						rowWidth = rowWidth + widthView;
					} else {
						// A wrapped balloon is placed below the previous balloon, not below the
						// first one of the row, and pushed to the left edge.
						p.addRule(RelativeLayout.BELOW, previousLayoutId);
						p.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
						rowWidth = widthView;
					}

					rl.addView(balloon, p);
					balloon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.balloon_animation));

					previousLayoutId = currentLayoutId;
				}
			}
		}
		db.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == ACTIVITY_SCANNER_ID) && (resultCode == RESULT_OK)) {
			String result = data.getStringExtra(SmartlistDetailScannerActivity.EXTRA_SCANNERRESULT_STRING);

			SmartlistDatabase db = new SmartlistDatabase(this);
			db.open();
			// This local item hides the field; the history match only fills the description, and
			// the field is changed later by save.
			SmartlistItem item = db.isItemInHistoryById(result);
			if (item != null) {

				((AutoCompleteTextView) findViewById(R.id.shoplist_detail_description_edittext)).setText(item
						.getDescription());
			}
			db.close();

			((TextView) findViewById(R.id.shoplist_detail_scancode_textview)).setText(result);
			// The raw scanned string becomes the code save stores, even when no history entry
			// matched.
			itemCode = result;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void load() {

		TextView descriptionTextView = (TextView) findViewById(R.id.shoplist_detail_description_edittext);
		TextView scancodeTextView = (TextView) findViewById(R.id.shoplist_detail_scancode_textview);
		TextView amountTextView = (TextView) findViewById(R.id.shoplist_detail_amount_textview);
		ToggleButton isFavoriteToggleButton = (ToggleButton) findViewById(R.id.shoplist_detail_favorite_togglebutton);

		if (item.getDescription() != null) {
			descriptionTextView.setText(item.getDescription());
		}
		if (item.getCode() != null) {
			// The text view shows codeViewed, while itemCode keeps the raw code for save.
			scancodeTextView.setText(item.codeViewed(this));
			itemCode = item.getCode();
		}

		amountTextView.setText(Integer.toString(item.getAmount()));
		isFavoriteToggleButton.setChecked(item.isFavorite());
	}

	private void save() {
		TextView descriptionTextView = (TextView) findViewById(R.id.shoplist_detail_description_edittext);
		TextView amountTextView = (TextView) findViewById(R.id.shoplist_detail_amount_textview);
		ToggleButton isFavoriteToggleButton = (ToggleButton) findViewById(R.id.shoplist_detail_favorite_togglebutton);

		// An empty description clears item's description and stops here, so close shows the error
		// and nothing is deleted or changed.
		if (descriptionTextView.getText().length() == 0) {
			item.setDescription("");
			return;
		}

		// SE BISOGNA SOSTITUIRE L'ELEMENTO LO CANCELLO PER RIMPIAZZARLO CON
		// LE NUOVE CARATTERISTICHE
		if ((item.getCode() != null)
				|| ((itemCode != null) && itemCode.equals(item.getCode()))) {
			SmartlistDatabase db = new SmartlistDatabase(this);
			db.open();
			item.setListId(MSSApplication.getPreferences().getSmartlistId());
			db.deleteSmartlistItem(item);
			db.close();
		}

		item.setDescription(descriptionTextView.getText().toString());
		if (itemCode == null) {
			item.setCode(UUID.randomUUID().toString());
		} else {
			item.setCode(itemCode);
		}

		// The amount text only ever holds Integer.toString output from load or the plus and minus
		// handlers, so it parses back to an int.
		item.setAmount(Integer.parseInt(amountTextView.getText().toString()));
		item.setFavorite(isFavoriteToggleButton.isChecked());
		item.setListId(MSSApplication.getPreferences().getSmartlistId());
	}

	private void close() {
		// save() has already updated item, and deleted its row only for a non-empty description,
		// before this check. An empty description keeps the activity open with an error.
		if ((item.getDescription() == null) || (item.getDescription().length() == 0)) {
			DialogHelper.showDialog(this, getString(R.string.smartlist_error_product), null);
		} else {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_SHOPLISTITEM, item);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	public void onPlusButtonClick(View v) {
		// Keeps the amount at 99 or less.
		if (item.getAmount() < 99) {
			item.setAmount(item.getAmount() + 1);
			((TextView) findViewById(R.id.shoplist_detail_amount_textview)).setText(Integer
					.toString(item.getAmount()));
		}
	}

	public void onMinusButtonClick(View v) {
		// Keeps the amount at 1 or more; the view is updated only when the value changes.
		if (item.getAmount() > 1) {
			item.setAmount(item.getAmount() - 1);
			((TextView) findViewById(R.id.shoplist_detail_amount_textview)).setText(Integer
					.toString(item.getAmount()));
		}
	}
}
