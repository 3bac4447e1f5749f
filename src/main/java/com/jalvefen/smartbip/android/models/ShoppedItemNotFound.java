/*
 * Adds nothing to ShoppedElement; only its type sets it apart.
 */
package com.jalvefen.smartbip.android.models;

public class ShoppedItemNotFound extends ShoppedElement {

	private static final long serialVersionUID = 3626747279467205874L;

}
