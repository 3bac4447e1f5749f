/*
 * Holds a shop director's profile read from a JSON object with Italian keys. Each key maps to one
 * field through optString, and the values are then exposed only through getters.
 */
package com.jalvefen.smartbip.android.models.shop;

import it.app3.android.libs.domain.models.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's director ("direttore"): name, photo and an optional message with its date.
 */
public class ShopPrincipal extends AbstractModel {

    private static final long serialVersionUID = 2975514098271642810l;

    private String name;
    private String imageUrl;
    private String message;
    private String messageDate;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageDate() {
        return messageDate;
    }

    /**
     * Every key is optional. An absent one gives an empty string, so this fill never throws for
     * absent keys and leaves no field null.
     */
    public void fillFromJSON(JSONObject jsonObject) throws JSONException {

        name = jsonObject.optString("nome");

        imageUrl = jsonObject.optString("immagine");

        message = jsonObject.optString("messaggio");

        // The date stays the raw text from the response; nothing here parses it.
        messageDate = jsonObject.optString("data_messaggio");

    }

}
