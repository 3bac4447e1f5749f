package com.jalvefen.smartbip.android.models.feed;

import it.app3.android.libs.domain.models.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A typed part of a feed entry; ref names its detail.
 */
public abstract class Tag extends AbstractModel {

    private static final long serialVersionUID = 1327456092371806153l;

    private String ref;

    public abstract String getTagName();

    public String getRef() {
        return ref;
    }

    public void fillFromJSON(JSONObject jsonObject) throws JSONException {

        ref = jsonObject.getString("ref");

    }

}
