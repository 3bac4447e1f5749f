/*
 * Serializable coupon filled from a JSON object. The instance id and title are required and the
 * two descriptions fall back to empty strings. The nested reward and both artworks must be JSON
 * objects, and each is filled by its own fillFromJSON. Fields are assigned in order, so a
 * JSONException partway through leaves the earlier fields updated and the later ones unchanged.
 */
package com.jalvefen.smartbip.android.models.couponing;

import it.app3.android.libs.domain.models.AbstractModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupon extends AbstractModel {

    private static final long serialVersionUID = -2305816795417232961l;

    /**
     * An image of the coupon; resource is a path relative to the web base path.
     */
    public static class Artwork implements Serializable {

        private static final long serialVersionUID = 5570243310458620112l;

        private String resource;

        public String getResource() {
            return resource;
        }

        /**
         * Throws JSONException when "resource" is absent, and the coupon's fill lets that
         * exception pass through.
         */
        public void fillFromJSON(JSONObject jsonObject) throws JSONException {
            resource = jsonObject.getString("resource");
        }

    }

    private String instanceId;
    private String title;
    private String shortDescription;
    private String description;
    private Reward reward;
    private Artwork artworkIcon;
    private Artwork artworkImage;

    public String getInstanceId() {
        return instanceId;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public Reward getReward() {
        return reward;
    }

    public Artwork getArtworkIcon() {
        return artworkIcon;
    }

    public Artwork getArtworkImage() {
        return artworkImage;
    }

    public void fillFromJSON(JSONObject jsonObject) throws JSONException {

        instanceId = jsonObject.getString("instanceId");

        title = jsonObject.getString("title");

        // Without a fallback, optString yields an empty string rather than null for an absent key,
        // so after a fill neither description is null.
        shortDescription = jsonObject.optString("shortDescription");

        description = jsonObject.optString("description");

        // The new Reward is assigned before the lookup. If "reward" is absent, getJSONObject
        // throws and the coupon keeps an unfilled Reward.
        reward = new Reward();
        reward.fillFromJSON(jsonObject.getJSONObject("reward"));

        // The same order holds for both artworks: each is assigned first, so a missing
        // "artworkIcon" or "artworkImage" leaves an empty Artwork in place and stops the fill.
        artworkIcon = new Artwork();
        artworkIcon.fillFromJSON(jsonObject.getJSONObject("artworkIcon"));

        artworkImage = new Artwork();
        artworkImage.fillFromJSON(jsonObject.getJSONObject("artworkImage"));

    }

}
