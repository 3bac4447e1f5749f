/*
 * Feeds a ViewPager with one page per banner in the supplied list. Each page is inflated from a
 * layout, has its image loaded by Picasso behind a placeholder, shows the banner title, and
 * carries the touch and click listeners passed in. The list is stored as given, not copied, so the
 * page count follows its current size. Pages are added to and removed from the pager directly, and
 * the page view itself is the key the pager uses to match views.
 */
package com.jalvefen.smartbip.android.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvefen.smartbip.android.Manager;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.shop.Banner;
import com.jalvefen.smartbip.android.services.promo.PromoService;
import com.jalvefen.smartbip.android.ui.HomeSlidingMenuActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
	protected final PromoService promoService;
	
	private final HomeSlidingMenuActivity activity;
	private final List<Banner> banners;
	private final View.OnTouchListener onTouchListener;
	private final View.OnClickListener onClickListener;

	public BannerPagerAdapter(HomeSlidingMenuActivity activity, List<Banner> banners, View.OnTouchListener onTouchListener,
			View.OnClickListener onClickListener) {
		super();

		this.promoService = Manager.getServiceFactory().getPromoService();
		
		this.activity = activity;
		this.banners = banners;
		this.onTouchListener = onTouchListener;
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	/**
	 * The position must lie in 0..getCount()-1, or List.get throws.
	 */
	public String getBannerLink(int position) {
		return banners.get(position).getContentMobile();
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.banner_viewpager, null);

		Picasso.with(activity)
				.load(banners.get(position).getUrlImage())
				.placeholder(R.drawable.banner_blank)
				.into((ImageView) layout.findViewById(R.id.banner_viewpager_imageview));

		TextView title = (TextView) layout.findViewById(R.id.banner_viewpager_title);
		title.setText(banners.get(position).getTitle());

		layout.setOnTouchListener(onTouchListener);
		layout.setOnClickListener(onClickListener);

		((ViewPager) collection).addView(layout, 0);
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((LinearLayout) object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}
}
