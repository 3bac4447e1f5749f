/*
 * Serializable couponing ticket whose fillFromJSON reads nothing. Filling it from any JSON object
 * leaves it unchanged and never throws.
 */
package com.jalvefen.smartbip.android.models.couponing;

import it.app3.android.libs.domain.models.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The couponing ticket returned by term/start and term/process.
 */
public class Ticket extends AbstractModel {

    private static final long serialVersionUID = -6018857347221130749l;

    public void fillFromJSON(JSONObject jsonObject) throws JSONException {
    }

}
