/*
 * Shopping detail that extends the shared feed fill with the lane number, the net total and the
 * bought items. Each item is built into a ShoppedItem from five required keys.
 */
package com.jalvefen.smartbip.android.models.feed;

import com.jalvefen.smartbip.android.models.ShoppedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shopping detail: the common DetailFeed fields plus lane, net total and the bought items.
 */
public class DetailShoppingFeed extends DetailFeed {

    private static final long serialVersionUID = 8861357201839541266l;

    private int lane;
    private double net;
    private List<ShoppedItem> items;

    public int getLane() {
        return lane;
    }

    public double getNet() {
        return net;
    }

    public List<ShoppedItem> getItems() {
        return items;
    }

    @Override
    public void fillFromJSON(JSONObject jsonObject) throws JSONException {

        // The common fields are read first, so a failure there stops the fill before lane, net or
        // items are touched.
        super.fillFromJSON(jsonObject);

        lane = jsonObject.getInt("lane");

        net = jsonObject.getDouble("net");

        // A new list on every fill, so refilling replaces the items instead of adding to them.
        items = new ArrayList<ShoppedItem>();

        // "items" is required. An empty array yields an empty list, not null.
        JSONArray array = jsonObject.getJSONArray("items");

        for (int i = 0; i < array.length(); i++) {

            JSONObject item = array.getJSONObject(i);

            // Any item lacking one of the five keys throws JSONException. Items already added stay
            // in the list.
            items.add(new ShoppedItem(item.getString("scanCode"), item.getString("description"),
                    item.getInt("elementsNumber"), item.getDouble("itemNetPrice"), item.getDouble("itemGrossPrice")));

        }

    }

}
