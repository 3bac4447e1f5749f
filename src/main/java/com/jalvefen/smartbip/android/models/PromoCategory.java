/*
 * Holds one promo category, with its numeric id, name, colour and declared total, plus its promos;
 * fillFromJSON hands each product to Promo.fillFromJSON and gives it a random UUID as internalId.
 */
package com.jalvefen.smartbip.android.models;

import it.app3.android.libs.domain.models.AbstractModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoCategory extends AbstractModel {

	protected static final String TAG = PromoCategory.class.getSimpleName();

	private static final long serialVersionUID = 1625225026109133727L;

	private int id;
	private String name;
	private String color;
	private int total;

	private List<Promo> promos;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getColor() {
		return color;
	}

	public int getTotal() {
		return total;
	}

	public List<Promo> getPromos() {
		return promos;
	}

	@Override
	public String toString() {
		return "PromoCategory [id=" + id + ", name=" + name + ", color=" + color + ", total="
				+ total + ", promos=" + promos + "]";
	}

	public void fillFromJSON(JSONObject jsonObject) throws JSONException {

		// getInt and getString throw JSONException when the id, name or colour is missing; total
		// defaults to 0 and is stored as given, not counted from the products.
		this.id = jsonObject.getInt("id");
		this.name = jsonObject.getString("nome_categoria");
		this.color = jsonObject.getString("colore_categoria");
		this.total = jsonObject.optInt("totale", 0);

		// Always non-null after the call, and empty when prodotti is absent.
		promos = new ArrayList<Promo>();

		JSONArray arrayData = jsonObject.optJSONArray("prodotti");
		if (arrayData != null) {
			for (int i = 0; i < arrayData.length(); i++) {
				Promo promo = new Promo();
				promo.setInternalId(UUID.randomUUID().toString());
				promo.fillFromJSON(arrayData.getJSONObject(i));
				promos.add(promo);
			}
		}
	}
}
