/*
 * Models one action entry of a feed and parses it from a JSON object. fillFromJSON copies the
 * scalar fields and converts the timestamp text to a Date through ConverterHelper. It then builds
 * a list of Tag objects from optional nested objects keyed by TagShopping.TAGNAME and
 * TagPayment.TAGNAME, and each of those objects parses itself with its own fillFromJSON. Feed
 * creates one instance for each element of its data array.
 */
package com.jalvefen.smartbip.android.models.feed;

import com.jalvefen.smartbip.android.helpers.ConverterHelper;

import it.app3.android.libs.domain.models.AbstractModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionFeed extends AbstractModel {

    private static final long serialVersionUID = -6634520485017422437l;

    private String id;
    private String customer;
    private String card;
    private String storeName;
    private String store;
    private String retailer;
    private int basket;
    private List<Tag> tags;
    private Date timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getRetailer() {
        return retailer;
    }

    public void setRetailer(String retailer) {
        this.retailer = retailer;
    }

    public int getBasket() {
        return basket;
    }

    public void setBasket(int basket) {
        this.basket = basket;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * id, card, storeName, basket, customer and timestamp are required and throw JSONException
     * when absent. store and retailer fall back to the empty string through optString.
     */
    public void fillFromJSON(JSONObject jsonObject) throws JSONException {

        id = jsonObject.getString("id");

        card = jsonObject.getString("card");

        store = jsonObject.optString("store");

        retailer = jsonObject.optString("retailer");

        storeName = jsonObject.getString("storeName");

        basket = jsonObject.getInt("basket");

        customer = jsonObject.getString("customer");

        timestamp = ConverterHelper.parseDatetimeISO(jsonObject.getString("timestamp"));

        // tags is rebuilt on each call and ends with zero, one or two entries. When both nested
        // objects are present, the shopping tag comes before the payment tag.
        tags = new ArrayList<Tag>();

        // optJSONObject returns null for a missing key or for a value that is not an object, so
        // such a value is skipped instead of making getJSONObject throw.
        if (jsonObject.optJSONObject(TagShopping.TAGNAME) != null) {

            TagShopping tagShopping = new TagShopping();
            tagShopping.fillFromJSON(jsonObject.getJSONObject(TagShopping.TAGNAME));

            tags.add(tagShopping);

        }

        if (jsonObject.optJSONObject(TagPayment.TAGNAME) != null) {

            TagPayment tagPayment = new TagPayment();
            tagPayment.fillFromJSON(jsonObject.getJSONObject(TagPayment.TAGNAME));

            tags.add(tagPayment);

        }
    }

    public List<Tag> getTags() {
        return tags;
    }

}
