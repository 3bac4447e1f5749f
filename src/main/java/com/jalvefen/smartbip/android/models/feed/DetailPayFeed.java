/*
 * Extends DetailFeed with the details of one payment: basket and lane numbers, the transaction,
 * panAlias and panExpirationDate strings, an authorization code and a double total. fillFromJSON
 * lets the parent read its own fields first and then reads these seven keys. The remaining members
 * are plain accessors.
 */
package com.jalvefen.smartbip.android.models.feed;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailPayFeed extends DetailFeed {

    private static final long serialVersionUID = 4641205045779022775l;

    private int basket;
    private int lane;
    private String transaction;
    private String panAlias;
    private String panExpirationDate;
    private String authorizationCode;
    private double total;

    public int getBasket() {
        return basket;
    }

    public void setBasket(int basket) {
        this.basket = basket;
    }

    public int getLane() {
        return lane;
    }

    public void setLane(int lane) {
        this.lane = lane;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getPanAlias() {
        return panAlias;
    }

    public void setPanAlias(String panAlias) {
        this.panAlias = panAlias;
    }

    public String getPanExpirationDate() {
        return panExpirationDate;
    }

    public void setPanExpirationDate(String panExpirationDate) {
        this.panExpirationDate = panExpirationDate;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    @Override
    public void fillFromJSON(JSONObject jsonObject) throws JSONException {

        // The parent is filled first, so a JSONException from its keys stops parsing before any
        // field of this class is touched.
        super.fillFromJSON(jsonObject);

        // Every key below is required. getInt and getDouble also accept numeric strings, and they
        // throw JSONException for values that cannot be converted, leaving fields assigned earlier
        // in place.
        basket = jsonObject.getInt("basket");

        lane = jsonObject.getInt("lane");

        transaction = jsonObject.getString("transaction");

        panAlias = jsonObject.getString("panAlias");

        panExpirationDate = jsonObject.getString("panExpirationDate");

        authorizationCode = jsonObject.getString("authorizationCode");

        total = jsonObject.getDouble("total");

    }

}
