/*
 * Holds one promotional product of a wishlist, with pricing, discount and display fields on top of
 * those of WishlistBaseItem. It is filled either from a JSON object with Italian keys or from a
 * database cursor row whose columns are named like the fields. Each fill method lets the base
 * class fill its part first, then overwrites this class's fields. Getters and setters are plain
 * field access with no checks, and the type field tells promo entries from suggestions.
 */
package com.jalvefen.smartbip.android.models.wishlist;

import android.database.Cursor;

import com.jalvefen.smartbip.android.helpers.ConverterHelper;

import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WishlistPromoItem extends WishlistBaseItem {
    protected static final String TAG = WishlistPromoItem.class.getSimpleName();

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2207020592901994959L;

    /**
     * Boxed so it is null until a fill method or setQty runs; the JSON path sets it to 1 when the
     * key is absent, the cursor path always sets it from the qty column.
     */
    protected Integer qty;


    protected String codePromo;
    protected String name;
    protected String description;
    protected String longDescription;
    protected String image;
    protected BigDecimal price;
    protected Date lastUpdate;
    protected String brand;

    private int discountType;
    private String priceUnit;
    private int discountPercent;
    private BigDecimal discountEuro;
    private int discountPoints;
    private int nectar;
    /**
     * Starts as PROMO and neither fill method touches it, so only setType changes it after
     * construction.
     */
    protected Type type = Type.PROMO;

    public enum Type {
        SUGGESTION, PROMO
    }

    public Integer getQty() {
        return qty;
    }

    public void setQty(Integer qty) {
        this.qty = qty;
    }

    public String getCodePromo() {
        return codePromo;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getImage() {
        return image;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public String getBrand() {
        return brand;
    }

    public int getDiscountType() {
        return discountType;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public int getDiscountPercent() {
        return discountPercent;
    }

    public BigDecimal getDiscountEuro() {
        return discountEuro;
    }

    public int getDiscountPoints() {
        return discountPoints;
    }

    public int getNectar() {
        return nectar;
    }

    public void setCodePromo(String codePromo) {
        this.codePromo = codePromo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public void setDiscountPercent(int discountPercent) {
        this.discountPercent = discountPercent;
    }

    public void setDiscountEuro(BigDecimal discountEuro) {
        this.discountEuro = discountEuro;
    }

    public void setDiscountPoints(int discountPoints) {
        this.discountPoints = discountPoints;
    }

    public void setNectar(int nectar) {
        this.nectar = nectar;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public void fillFromJSON(JSONObject json) throws JSONException {
        // The base class fills its fields first; if that throws JSONException, none of this
        // class's fields have been changed yet.
        super.fillFromJSON(json);

        // la quantita' vale 1 se la chiave "quantita" manca
        qty = Integer.parseInt(json.optString("quantita", "1"));
        // getString makes codice_prodotto, nome and last_update mandatory: a missing key throws
        // JSONException, leaving the fields already assigned here changed and the later ones
        // untouched.
        codePromo = json.getString("codice_prodotto");
        name = json.getString("nome");
        description = json.optString("descrizione", null);
        longDescription = json.optString("descrizione_lunga", null);
        // Unlike the description and image fields, which fall back to null, a missing brand
        // becomes an empty string.
        brand = json.optString("brand", "");
        lastUpdate = ConverterHelper.parseDateISO(json.getString("last_update"));
        image = json.optString("immagine", null);

        // A missing prezzo_valore becomes the text "0" from BigDecimal.ZERO.toString(), so it goes
        // through the same parser as a present value.
        price = ConverterHelper.parseDecimal(json.optString("prezzo_valore", BigDecimal.ZERO.toString()));
        // Each missing integer discount key falls back to 0 through optInt.
        discountType = json.optInt("tipo_sconto", 0);
        priceUnit = json.optString("prezzo_unita", "");
        discountPercent = json.optInt("sconto_percentuale", 0);
        // Unlike price, a missing sconto_euro passes null to parseDecimal, so the result depends
        // on how that helper treats null.
        discountEuro = ConverterHelper.parseDecimal(json.optString("sconto_euro", null));
        discountPoints = json.optInt("sconto_punti", 0);
        nectar = json.optInt("nectar", 0);
    }

    @Override
    public void fillFromDb(Cursor cursor) {
        // After the base columns, each column is looked up by name, so the query must select
        // columns named exactly like these fields.
        super.fillFromDb(cursor);
        name = cursor.getString(cursor.getColumnIndex("name"));
        qty = cursor.getInt(cursor.getColumnIndex("qty"));
        codePromo = cursor.getString(cursor.getColumnIndex("codePromo"));
        description = cursor.getString(cursor.getColumnIndex("description"));
        longDescription = cursor.getString(cursor.getColumnIndex("longDescription"));
        image = cursor.getString(cursor.getColumnIndex("image"));
        // price and discountEuro are read as text and parsed with the same helper as the JSON
        // path, so both sources give BigDecimal values.
        price = ConverterHelper.parseDecimal(cursor.getString(cursor.getColumnIndex("price")));
        brand = cursor.getString(cursor.getColumnIndex("brand"));
        discountType = cursor.getInt(cursor.getColumnIndex("discountType"));
        priceUnit = cursor.getString(cursor.getColumnIndex("priceUnit"));
        discountPercent = cursor.getInt(cursor.getColumnIndex("discountPercent"));
        discountEuro = ConverterHelper.parseDecimal(cursor.getString(cursor.getColumnIndex("discountEuro")));
        discountPoints = cursor.getInt(cursor.getColumnIndex("discountPoints"));
        nectar = cursor.getInt(cursor.getColumnIndex("nectar"));
    }
}
