/*
 * Wraps a single list that holds both list and item operations under their shared base type.
 */
package com.jalvefen.smartbip.android.services.wishlist.impl;

import java.util.ArrayList;
import java.util.List;

public class WishlistOperationList {
	
	private List<WishlistBaseOperation> operations = new ArrayList<WishlistBaseOperation>();

	/**
	 * The given list itself is stored and replaces the initial empty list, so passing null leaves
	 * operations null.
	 */
	public WishlistOperationList(List<WishlistBaseOperation> operations) {
		this.operations = operations;
	}

	public List<WishlistBaseOperation> getOperations() {
		return operations;
	}

	public void setOperations(List<WishlistBaseOperation> operations) {
		this.operations = operations;
	}

}
