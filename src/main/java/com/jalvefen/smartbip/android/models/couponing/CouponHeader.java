/*
 * Turns one page of a paged coupon response into a model. fillFromJSON reads the paging counters
 * and builds one Coupon for each element of the data array, handing each element to
 * Coupon.fillFromJSON. The getters and setters expose the result, and nothing is computed beyond
 * parsing.
 */
package com.jalvefen.smartbip.android.models.couponing;

import it.app3.android.libs.domain.models.AbstractModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponHeader extends AbstractModel {

    private static final long serialVersionUID = 184736248514765070l;

    private int total;
    private int offset;
    private int pageSize;
    private List<Coupon> coupons;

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

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    /**
     * total, offset and pageSize are required and throw JSONException when missing, while data is
     * optional. coupons is replaced by a new list on every call, so refilling never appends to an
     * earlier page.
     */
    public void fillFromJSON(JSONObject jsonObject) throws JSONException {

        total = jsonObject.getInt("total");

        offset = jsonObject.getInt("offset");

        pageSize = jsonObject.getInt("pageSize");

        //coupons
        coupons = new ArrayList<Coupon>();

        JSONArray arrayData = jsonObject.optJSONArray("data");

        // The null check sits in the loop condition, so a missing or non-array data key leaves
        // coupons empty rather than null.
        for (int i = 0; arrayData != null && i < arrayData.length(); i++) {

            Coupon coupon = new Coupon();
            coupon.fillFromJSON(arrayData.getJSONObject(i));

            coupons.add(coupon);

        }
    }
}
