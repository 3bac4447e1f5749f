/*
 * Models a shop and parses it from JSON in two shapes. fillFromJSON reads the full record with
 * Italian keys, including nested lists turned into Opening, ShopFunction, ShopAdvice and Flyer
 * objects and an optional ShopPrincipal; each element parses itself with its own fillFromJSON.
 * fillFromJSONForCoupon reads a short record with English keys. ShopComparator orders shops by
 * name or by distance, and OrderType selects which.
 */
package com.jalvefen.smartbip.android.models.shop;

import com.jalvefen.smartbip.android.helpers.ShopHelper;
import com.jalvefen.smartbip.android.models.wishlist.Flyer;

import it.app3.android.libs.domain.models.AbstractModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop extends AbstractModel {

    private static final long serialVersionUID = -1862278081480204852l;

    protected static final String TAG = Shop.class.getSimpleName();

    private String id;
    private String name;
    private String url;
    private String address;
    private String cap;
    private String city;
    private String province;
    private String phone;
    private String mail;
    private double latitude;
    private double longitude;
    private boolean favorite;
    private String region;
    private String code;
    private String openingMessage;
    private ShopPrincipal shopPrincipal;
    private List<Opening> openings;
    private List<ShopFunction> shopFunctions;
    private List<ShopAdvice> shopAdvices;
    private List<Flyer> shopFlyers;
    /**
     * Set only by fillFromJSONForCoupon, from the url key.
     */
    private String webSite;

    public String getId() {
        return id;
    }

    public String getName() {

        return name;

    }

    public String getUrl() {
        return url;
    }

    public String getAddress() {
        return address;
    }

    public String getCap() {
        return cap;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getPhone() {
        return phone;
    }

    public String getMail() {
        return mail;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public String getRegion() {
        return region;
    }

    public String getCode() {
        return code;
    }

    public String getWebSite() {
        return webSite;
    }

    public String getOpeningMessage() {
        return openingMessage;
    }

    public void setOpeningMessage(String openingMessage) {
        this.openingMessage = openingMessage;
    }

    public List<Opening> getOpenings() {
        return openings;
    }

    public List<ShopFunction> getShopFunctions() {
        return shopFunctions;
    }

    public List<ShopAdvice> getShopAdvices() {
        return shopAdvices;
    }

    public List<Flyer> getShopFlyers() {
        return shopFlyers;
    }

    public ShopPrincipal getShopPrincipal() {
        return shopPrincipal;
    }

    @Override
    public String toString() {
        return "Shop [id=" + id + ", name=" + name + ", url=" + url
                + ", address=" + address + ", cap=" + cap + ", city=" + city
                + ", province=" + province + ", phone=" + phone + ", mail="
                + mail + ", latitude=" + latitude + ", longitude=" + longitude
                + ", favorite=" + favorite + ", region=" + region + ", code="
                + code + ", openings=" + openings + ", shopFunctions="
                + shopFunctions + ", shopAdvices=" + shopAdvices + "]";
    }

    @Override
    public boolean equals(Object o) {

        return o != null && o instanceof Shop && id != null ? id.equals(((Shop) o).getId()) : false;
    }

    /**
     * nome, citta, indirizzo, cap, telefono, latitude and longitude are required and throw
     * JSONException when missing. Every list is replaced by a new, possibly empty list on each
     * call, while shopPrincipal is assigned only when direttore is an object.
     */
    public void fillFromJSON(JSONObject jsonObject) throws JSONException {

        // idpdv wins over id when both exist: {id: 12, idpdv: 34} gives 34, id alone gives 12, and
        // neither gives the empty string.
        id = jsonObject.optString("id", "");
        id = jsonObject.optString("idpdv", id);

        name = jsonObject.getString("nome");

        city = jsonObject.getString("citta");

        address = jsonObject.getString("indirizzo");

        cap = jsonObject.getString("cap");

        phone = jsonObject.getString("telefono");

        latitude = jsonObject.getDouble("latitude");

        longitude = jsonObject.getDouble("longitude");

        code = jsonObject.optString("codice", "");

        region = jsonObject.optString("regione", "");

        // Same fallback pattern: sigla_provincia overrides sigla, and the empty string remains
        // when both are absent.
        province = jsonObject.optString("sigla", "");
        province = jsonObject.optString("sigla_provincia", province);

        mail = jsonObject.optString("mail", "");

        favorite = jsonObject.optBoolean("favorite", false);

        // Without a default, optString yields the empty string for a missing key, so
        // openingMessage is not null after this line.
        openingMessage = jsonObject.optString("messaggio_orario");
        // openings
        openings = new ArrayList<Opening>();

        JSONArray list = jsonObject.optJSONArray("orari");

        if (list != null) {

            for (int i = 0; i < list.length(); i++) {

                Opening opening = new Opening();
                // Each orari element must itself be an array because Opening reads positional
                // values. An element with fewer than four items throws JSONException and aborts
                // the whole fill.
                opening.fillFromJSON(list.getJSONArray(i));

                openings.add(opening);

            }
        }

        // shopFunctions
        shopFunctions = new ArrayList<ShopFunction>();

        list = jsonObject.optJSONArray("servizi");

        if (list != null) {

            for (int i = 0; i < list.length(); i++) {

                ShopFunction shopFunction = new ShopFunction();

                shopFunction.fillFromJSON(list.getJSONObject(i));

                shopFunctions.add(shopFunction);

            }
        }

        // news
        shopAdvices = new ArrayList<ShopAdvice>();

        list = jsonObject.optJSONArray("news");

        if (list != null) {

            for (int i = 0; i < list.length(); i++) {

                ShopAdvice shopAdvice = new ShopAdvice();

                // News and events go into the same shopAdvices list, each tagged with its
                // ShopAdvice.Type, so the list holds both kinds before sorting.
                shopAdvice.fillFromJSON(list.getJSONObject(i), ShopAdvice.Type.NEWS);

                shopAdvices.add(shopAdvice);

            }
        }

        // events
        list = jsonObject.optJSONArray("eventi");

        if (list != null) {

            for (int i = 0; i < list.length(); i++) {

                ShopAdvice shopAdvice = new ShopAdvice();

                shopAdvice.fillFromJSON(list.getJSONObject(i), ShopAdvice.Type.APPOINTMENT);

                shopAdvices.add(shopAdvice);

            }
        }

        // ShopAdviceComparator is an inner class of ShopAdvice and needs an enclosing instance,
        // which get(0) supplies; the size check keeps an empty list from throwing.
        // Collections.sort is stable, so advices that compare equal keep their news-before-events
        // order.
        if (shopAdvices.size() > 0) {

            Collections.sort(shopAdvices, shopAdvices.get(0).new ShopAdviceComparator());

        }

        // shopFlyers
        shopFlyers = new ArrayList<Flyer>();

        list = jsonObject.optJSONArray("volantini");

        if (list != null) {

            for (int i = 0; i < list.length(); i++) {

                Flyer shopFlyer = new Flyer();

                shopFlyer.fillFromJSON(list.getJSONObject(i));

                shopFlyers.add(shopFlyer);

            }
        }

        // shopPrincipal
        JSONObject obj = jsonObject.optJSONObject("direttore");

        // A missing or non-object direttore leaves shopPrincipal at its previous value, which is
        // null on a new Shop.
        if (obj != null) {

            shopPrincipal = new ShopPrincipal();
            shopPrincipal.fillFromJSON(obj);

        }

    }

    /**
     * A non-static inner class, so it is created through a Shop instance, as in shop.new
     * ShopComparator(OrderType.ALPHABETIC); compare never uses that instance.
     */
    public class ShopComparator implements Comparator<Shop> {

        private final OrderType orderType;

        public ShopComparator(OrderType orderType) {
            this.orderType = orderType;
        }

        @Override
        public int compare(Shop s1, Shop s2) {

            // A null s1 sorts first and a null s2 sorts last, checked in that order.
            if (s1 == null) {

                return -1;

            } else if (s2 == null) {

                return 1;

            } else {

                // ALPHABETIC uses the case-sensitive String.compareTo on names, so Zeta sorts
                // before alfa. Any other orderType, POSITION included, sorts ascending by the
                // Double values from ShopHelper.getDistanceFromHere.
                if (orderType == OrderType.ALPHABETIC) {

                    return s1.getName().compareTo(s2.getName());

                } else {

                    Double distA = ShopHelper.getDistanceFromHere(s1);
                    Double distB = ShopHelper.getDistanceFromHere(s2);

                    return distA.compareTo(distB);

                }
            }
        }
    }

    public enum OrderType {
        ALPHABETIC, POSITION
    }

    /**
     * Fills only id, name, address, webSite and the coordinates, and all other fields keep their
     * previous values. On a new Shop, the lists, openingMessage and shopPrincipal therefore stay
     * null.
     */
    public void fillFromJSONForCoupon(JSONObject jsonObject) throws JSONException {

        id = jsonObject.getString("id");

        name = jsonObject.getString("name");

        address = jsonObject.getString("address");

        webSite = jsonObject.getString("url");

        // location is a two-element array, read as latitude at index 0 and longitude at index 1.
        latitude = jsonObject.optJSONArray("location").getDouble(0);

        longitude = jsonObject.optJSONArray("location").getDouble(1);


    }

}
