/*
 * Formats prices with a comma decimal separator and dot grouping, and turns item amounts and
 * points into text through format strings from resources.
 */
package com.jalvefen.smartbip.android.helpers;

import android.content.Context;

import com.jalvefen.smartbip.android.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * 
 * Classe che contiene delle utilities per la formattazione di prezzi e quantita'. 
 * 
 */
public class FormatterHelper {

	public static String formatPrice(Context context, double price) {
		// Prefixes the euro sign and a space, e.g. € 1.234,50.
		return "\u20AC "+getPriceFormatter().format(price);
	}

	public static String formatPriceNoEuro(Context context, double price) {
		return getPriceFormatter().format(price);
	}


	public static String formatAmount(Context context, int amount) {
		return String.format(context.getString(R.string.formatter_items_amount), amount);
	}

	public static String formatPoints(Context context, int points) {
		return String.format(context.getString(R.string.formatter_items_points), points);
	}

	/**
	 * A new formatter is built on each call with fixed symbols, so output does not follow the
	 * device locale: 1234.5 gives 1.234,50 and 0.5 gives 0,50.
	 */
	public static DecimalFormat getPriceFormatter() {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();

		//costumize
		symbols.setDecimalSeparator(',');
		symbols.setGroupingSeparator('.');

		//create the format
		String pattern = "#,##0.00";

		DecimalFormat formatter = new DecimalFormat(pattern, symbols);

		formatter.setGroupingSize(3);

		return formatter;
	}

}
