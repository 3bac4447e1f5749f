/*
 * Abstract base for feed details. fillFromJSON requires the store name, the card and the
 * timestamp, and treats the store code as optional. DetailShoppingFeed calls it before reading its
 * own fields.
 */
package com.jalvefen.smartbip.android.models.feed;

import com.jalvefen.smartbip.android.helpers.ConverterHelper;

import it.app3.android.libs.domain.models.AbstractModel;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields shared by the shopping and payment details of a feed entry.
 */
public abstract class DetailFeed extends AbstractModel {

    private static final long serialVersionUID = -4402175523319878214l;

    private String storeName;
    private String store;
    private String card;
    private Date timestamp;

    public String getStoreName() {
        return storeName;
    }

    public String getStore() {
        return store;
    }

    public String getCard() {
        return card;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void fillFromJSON(JSONObject jsonObject) throws JSONException {

        storeName = jsonObject.getString("storeName");

        // An absent "store" becomes an empty string, while an absent "storeName" or "card" throws
        // JSONException.
        store = jsonObject.optString("store");

        card = jsonObject.getString("card");

        // The timestamp text must be present. Turning it into a Date is left to
        // ConverterHelper.parseDatetimeISO.
        timestamp = ConverterHelper.parseDatetimeISO(jsonObject.getString("timestamp"));

    }

}
