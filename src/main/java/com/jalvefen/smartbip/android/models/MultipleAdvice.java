/*
 * Groups a list of ShopAdvice items.
 */
package com.jalvefen.smartbip.android.models;

import com.jalvefen.smartbip.android.models.shop.ShopAdvice;

import it.app3.android.libs.domain.models.AbstractModel;

import java.util.ArrayList;
import java.util.List;

public class MultipleAdvice extends AbstractModel {

	private static final long serialVersionUID = 6459837918222110667L;
	
	private List<ShopAdvice> items;
	
	public MultipleAdvice() {
		super();
		// Starts empty, so getItems returns a list rather than null unless setItems is given null.
		items = new ArrayList<ShopAdvice>();
	}

	/**
	 * @return the items
	 */
	public List<ShopAdvice> getItems() {
		return items;
	}

	/**
	 * @param items the items to set
	 */
	public void setItems(List<ShopAdvice> items) {
		this.items = items;
	}

}
