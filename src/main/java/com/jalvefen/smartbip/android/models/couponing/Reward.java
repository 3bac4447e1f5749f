/*
 * Holds one reward parsed from JSON: a coupon title, a double value and a points count, filled by
 * fillFromJSON and exposed through plain accessors.
 */
package com.jalvefen.smartbip.android.models.couponing;

import it.app3.android.libs.domain.models.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Reward extends AbstractModel {

    private static final long serialVersionUID = 3708275176267935529l;

    private String couponTitle;
    private double value;
    private int points;

    public String getCouponTitle() {
        return couponTitle;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * All three keys are required. A missing key or an unconvertible value throws JSONException
     * and leaves any fields assigned before it set.
     */
    public void fillFromJSON(JSONObject jsonObject) throws JSONException {

        couponTitle = jsonObject.getString("couponTitle");

        value = jsonObject.getDouble("value");

        points = jsonObject.getInt("points");

    }

    @Override
    public String toString() {
        // Shows title and value only; points is left out.
        return "Reward [couponTitle=" + couponTitle + ", value=" + value + "]";
    }

}
