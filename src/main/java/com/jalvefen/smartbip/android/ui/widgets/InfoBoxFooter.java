/*
 * Footer that shows basket counters when the counters service enables them, plus a toggle button
 * that slides a discount panel up into view. Checking the toggle slides the panel in and schedules
 * an automatic slide-out after three seconds; unchecking hides it at once. One Handler carries
 * that timer, and both the click listener and onPause clear its pending callbacks.
 */
package com.jalvefen.smartbip.android.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.ViewHelper;

public class InfoBoxFooter extends LinearLayout {

	private final Context context;
	/**
	 * Created on first show, so it stays null until the panel has been opened once.
	 */
	private Handler hideDiscountHandler;
	
	public InfoBoxFooter(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public InfoBoxFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	 public void initView() {
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View v = inflater.inflate(R.layout.info_box_footer, null);
	        View ll = v.findViewById(R.id.root_layout);

	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

	        // Counter visibility is read once here; a later change in the service is not reflected
	        // until the view is rebuilt.
	        ViewHelper.setVisible(v, R.id.basket_counters_layout, Manager.getServiceFactory().getCountersService().isCountersEnabled());
	        addView(ll, lp);
	        
	        View disclosureButton = ViewHelper.find(this, R.id.footer_disclosure_button);
	        disclosureButton.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Drops any pending auto-hide so an earlier timer cannot close a panel the
					// user just reopened.
					if (hideDiscountHandler!=null)hideDiscountHandler.removeCallbacksAndMessages(null);
					
					boolean check = ((ToggleButton)v).isChecked();
					if (check) {
						showDiscountLayout();						
					}
					else {
						hideDiscountLayout();
					}
				}
			});
	 }
	 
	 private void showDiscountLayout() {
        Animation rotate_button_header_show = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_button_footer_show);
        rotate_button_header_show.setFillAfter(true);
        rotate_button_header_show.setFillEnabled(true);
        View button = ViewHelper.find(this, R.id.footer_disclosure_button);
        button.startAnimation(rotate_button_header_show);
        
        final View panel = ViewHelper.find(InfoBoxFooter.this, R.id.basket_discount_layout);
        
        if (panel != null) {        
	        // Starts one panel height below its place and slides up; if the panel has not been
	        // laid out yet its height is 0 and it appears without movement.
	        final TranslateAnimation anim = new TranslateAnimation(0, 0, panel.getHeight(), 0);
	    	anim.setInterpolator(new AccelerateDecelerateInterpolator());
	
	        anim.setDuration(200);
	        anim.setFillAfter(true);
	        panel.setClickable(true);
	        panel.setVisibility(View.VISIBLE);
	        panel.startAnimation(anim);
	        
	        if (hideDiscountHandler==null) hideDiscountHandler = new Handler();
	        // After 3000 ms the panel slides away and the toggle is unchecked so its state matches
	        // the hidden panel.
	        hideDiscountHandler.postDelayed(new Runnable() {				
				@Override
				public void run() {
					hideDiscountLayout();									
					ViewHelper.setChecked(InfoBoxFooter.this, R.id.footer_disclosure_button, false);
				}
			}, 3000);
        }
	 } 

	 private void hideDiscountLayout() {
			Animation rotate_button_header_hide = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_button_footer_hide);
	        rotate_button_header_hide.setFillAfter(true);
	        rotate_button_header_hide.setFillEnabled(true);
	        View button = ViewHelper.find(this, R.id.footer_disclosure_button);
	        button.startAnimation(rotate_button_header_hide);
			
			final ViewGroup panel = (ViewGroup) ViewHelper.find(InfoBoxFooter.this, R.id.basket_discount_layout);
			
			if (panel != null) {
				// Slides down by its own height; fill-after is off, so at the end the panel would
				// jump back, which the listener covers by making it INVISIBLE, keeping its space
				// in the layout, and no longer clickable.
				TranslateAnimation anim = new TranslateAnimation(0, 0, 0, panel.getHeight());
		        
		                anim.setInterpolator(new AccelerateDecelerateInterpolator());
		
		                long animationDuration = 200;
		
		                anim.setDuration(animationDuration);
		                anim.setFillAfter(false);
		                anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {}

							@Override
							public void onAnimationRepeat(Animation animation) {}

							@Override
							public void onAnimationEnd(Animation animation) {								
								panel.setVisibility(View.INVISIBLE);
								panel.setClickable(false);
							}
						});
		                panel.startAnimation(anim);		                
	        }
	 }

	/**
	 * Cancels a pending auto-hide; the panel and toggle keep whatever state they have at that
	 * moment.
	 */
	public void onPause() {
		if (hideDiscountHandler!=null)hideDiscountHandler.removeCallbacksAndMessages(null);
	}

}
