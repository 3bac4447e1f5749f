/*
 * Mutable, serializable row of the local shopping list: a description, a quantity and whether the
 * item is already in the basket. It is read and written only through plain getters and setters.
 */
package com.jalvefen.smartbip.android.models;

import it.app3.android.libs.domain.models.AbstractModel;

/**
 * One row of the local shopping list.
 */
public class ShoplistItem extends AbstractModel {

	private static final long serialVersionUID = -4127815305870163219L;

	private String description;
	private int amount;
	private boolean inBasket;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getAmount() {
		return amount;
	}

	/**
	 * No range check is made, so zero or negative quantities are stored as given.
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}

	public boolean isInBasket() {
		return inBasket;
	}

	public void setInBasket(boolean inBasket) {
		this.inBasket = inBasket;
	}
}
