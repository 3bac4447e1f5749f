/*
 * A payment tag attached to a feed action. It carries one amount, parsed from the total key after
 * the parent Tag fields.
 */
package com.jalvefen.smartbip.android.models.feed;

import com.jalvefen.smartbip.android.helpers.FormatterHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TagPayment extends Tag {

    private static final long serialVersionUID = -3748923597615490052l;

    /**
     * Key under which ActionFeed looks for this tag's nested object, and the value getTagName
     * returns.
     */
    public static final String TAGNAME = "pay";

    private double total;

    /**
     * Returns total; the getter and setter have different names but share that one field.
     */
    public double getAmount() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    @Override
    public void fillFromJSON(JSONObject jsonObject) throws JSONException {

        super.fillFromJSON(jsonObject);

        total = jsonObject.getDouble("total");

    }

    @Override
    public String toString() {
        return "Ho pagato \u20ac " + FormatterHelper.getPriceFormatter().format(total) + ". ";
    }

    @Override
    public String getTagName() {
        return TAGNAME;
    }

}
