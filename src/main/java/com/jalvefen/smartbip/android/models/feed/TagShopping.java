/*
 * A shopping tag attached to a feed action. After the parent Tag fields, fillFromJSON reads the
 * required total and itemsCount, and toString renders both as a display sentence.
 */
package com.jalvefen.smartbip.android.models.feed;

import com.jalvefen.smartbip.android.helpers.FormatterHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TagShopping extends Tag {

    private static final long serialVersionUID = -8182574064689325441l;

    /**
     * Key under which ActionFeed looks for this tag's nested object, and the value getTagName
     * returns.
     */
    public static final String TAGNAME = "shopping";

    private double total;
    private int itemsCount;

    @Override
    public String getTagName() {
        return TAGNAME;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }

    @Override
    public void fillFromJSON(JSONObject jsonObject) throws JSONException {

        super.fillFromJSON(jsonObject);

        total = jsonObject.getDouble("total");

        itemsCount = jsonObject.getInt("itemsCount");

    }

    @Override
    public String toString() {
        // The total passes through FormatterHelper's price formatter, while itemsCount is appended
        // as a plain integer.
        return "Ho fatto una spesa di  \u20ac " + FormatterHelper.getPriceFormatter().format(total) + ". Ho acquistato " + itemsCount + " prodotti. ";
    }

}
