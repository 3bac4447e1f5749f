/*
 * Turns one page of a paged feed response into a model. fillFromJSON reads the paging counters and
 * builds one ActionFeed for each element of the data array through ActionFeed.fillFromJSON.
 */
package com.jalvefen.smartbip.android.models.feed;

import it.app3.android.libs.domain.models.AbstractModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feed extends AbstractModel {

    private static final long serialVersionUID = 4641205045779022775l;

    private int total;
    private int offset;
    private int pageSize;
    private List<ActionFeed> actions;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<ActionFeed> getActions() {
        return actions;
    }

    public void setActions(List<ActionFeed> Actions) {
        this.actions = Actions;
    }

    /**
     * total, offset and pageSize are required, while data is optional. actions is replaced by a
     * new list on each call, so refilling never mixes pages.
     */
    public void fillFromJSON(JSONObject jsonObject) throws JSONException {

        total = jsonObject.getInt("total");

        offset = jsonObject.getInt("offset");

        pageSize = jsonObject.getInt("pageSize");

        //actions
        actions = new ArrayList<ActionFeed>();

        JSONArray arrayData = jsonObject.optJSONArray("data");

        // With data missing the loop does not run and actions stays empty. An element that is not
        // an object, or that fails its own parse, throws and leaves actions holding only the
        // elements before it.
        for (int i = 0; arrayData != null && i < arrayData.length(); i++) {

            ActionFeed action = new ActionFeed();
            action.fillFromJSON(arrayData.getJSONObject(i));

            actions.add(action);

        }
    }
}
