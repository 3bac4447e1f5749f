/*
 * Shows one drawable chosen by the caller through the arguments bundle, with three buttons that
 * each open a confirm/cancel dialog. onCreate reads the resource id before onCreateView sets it on
 * the image view.
 */
package com.jalvefen.smartbip.android.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.DialogHelper;

import it.app3.android.log.Log;

/**
 * Fragmento che mostra una foto passata come parametro di tipo R.drawable.
 */
public class PhotoFragment extends Fragment {

	private static final String TAG = PhotoFragment.class.getSimpleName();
	/**
	 * Arguments key under which callers must put the drawable resource id as an int.
	 */
	public static final String photoIdKey = "photoIdKey";
	
	private int photoResourceId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "fragment created");
		// Arguments must be set before this runs, or getArguments() returns null and this line
		// throws. If the key is missing, getInt returns 0.
		photoResourceId = getArguments().getInt(photoIdKey);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_fragment, container, false);
        
        ImageView imageView = (ImageView) view.findViewById(R.id.photo_imageview);
    	imageView.setImageResource(photoResourceId);
        
        // The share and add buttons only show a question dialog; no click listener is passed, so
        // confirming triggers no further action here.
        view.findViewById(R.id.coupon_facebook_button).setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		DialogHelper.showDialog(getActivity(), getString(R.string.offer_share_with_friends_question), getString(R.string.confirm), getString(R.string.cancel), null);
        	}
        });
        view.findViewById(R.id.coupon_twitter_button).setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		DialogHelper.showDialog(getActivity(), getString(R.string.offer_share_with_friends_question), getString(R.string.confirm), getString(R.string.cancel), null);
        	}
        });
        view.findViewById(R.id.coupon_add_button).setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		DialogHelper.showDialog(getActivity(), getString(R.string.offer_add_to_shoppinglist_question), getString(R.string.confirm), getString(R.string.cancel), null);
        	}
        });
        
        
        return view;
	}

}
