/*
 * Holds one promotional banner read from a JSON object with Italian keys. fillFromJSON maps those
 * keys to English-named fields, which the class exposes read-only with no setters, and toString
 * prints every field.
 */
package com.jalvefen.smartbip.android.models.shop;

import it.app3.android.libs.domain.models.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner extends AbstractModel {

    private static final long serialVersionUID = -2343670504745960132l;

    protected static final String TAG = Banner.class.getSimpleName();

    private String id;
    private String title;
    private int bannerType;
    private int contentType;
    private int contentId;
    private String contentMobile;
    private String urlImage;
    private boolean flyerMaster;
    private String flyerId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getBannerType() {
        return bannerType;
    }

    public int getContentType() {
        return contentType;
    }

    public int getContentId() {
        return contentId;
    }

    public String getContentMobile() {
        return contentMobile;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public boolean isFlyerMaster() {
        return flyerMaster;
    }

    public String getFlyerId() {
        return flyerId;
    }

    @Override
    public String toString() {
        return "Banner [id=" + id + ", title=" + title + ", bannerType="
                + bannerType + ", contentType=" + contentType + ", contentId="
                + contentId + ", contentMobile=" + contentMobile
                + ", urlImage=" + urlImage + ", flyerMaster=" + flyerMaster + ", flyerId=" + flyerId + "]";
    }



    /**
     * Only id and titolo are required and throw JSONException when missing. Every other key falls
     * back to the empty string or 0, so after a successful fill the string getters do not return
     * null.
     */
    public void fillFromJSON(JSONObject jsonObject) throws JSONException {

        id = jsonObject.getString("id");

        title = jsonObject.getString("titolo");

        // flyerMaster is true only for the exact, case-sensitive value vm. A missing key gives the
        // empty string and therefore false.
        flyerMaster = jsonObject.optString("promozioni_tipo", "").equals("vm");

        flyerId = jsonObject.optString("promozioni_id", "");

        contentMobile = jsonObject.optString("contenuto_mobile", "");

        urlImage = jsonObject.optString("img_mobile", "");

        // optInt also converts numeric strings, and a missing key or a non-numeric value yields 0.
        bannerType = jsonObject.optInt("tipo_banner", 0);

        contentType = jsonObject.optInt("tipo_contenuto", 0);

        contentId = jsonObject.optInt("id_contenuto", 0);

    }

}
