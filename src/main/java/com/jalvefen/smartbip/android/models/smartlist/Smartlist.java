/*
 * Shopping list model that converts to and from JSON. A new list gets a random UUID and matching
 * creation and update times. A deleted list carries only its id and update date. fillFromJSON and
 * toJSON use the same keys, and each item is converted through SmartlistItem's own methods.
 */
package com.jalvefen.smartbip.android.models.smartlist;

import com.jalvefen.smartbip.android.helpers.ConverterHelper;

import it.app3.android.libs.domain.models.AbstractModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lista della spesa sincronizzata con il servizio smartlist
 */
public class Smartlist extends AbstractModel {

	private static final long serialVersionUID = -8270945718226304219L;

	private String id;
	private String title;
	private Date created;
	private Date updated;
	private List<SmartlistItem> items;

	public Smartlist() {
	}

	/** Nuova lista con un id univoco */
	public Smartlist(String title) {
		// A random UUID gives the list an id before it has ever been sent anywhere.
		this.id = UUID.randomUUID().toString();
		this.title = title;
		this.created = new Date();
		// Both fields refer to the same Date object, so changing that object in place changes both
		// values.
		this.updated = this.created;
		this.items = new ArrayList<SmartlistItem>();
	}

	/** Lista cancellata: solo id e data */
	public Smartlist(String id, Date updated) {
		// Title, creation date and items stay null here, so toJSON writes no "items" key for a
		// deleted list.
		this.id = id;
		this.updated = updated;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getUpdated() {
		return updated;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	public List<SmartlistItem> getItems() {
		return items;
	}

	public void setItems(List<SmartlistItem> items) {
		this.items = items;
	}

	public void fillFromJSON(JSONObject json) throws JSONException {
		id = json.getString("id");
		// An absent title is read as null instead of an empty string.
		title = json.optString("title", null);
		// An absent date key reaches the parser as an empty string; the result is decided by
		// ConverterHelper.
		created = ConverterHelper.parseDatetimeISO(json.optString("created"));
		updated = ConverterHelper.parseDatetimeISO(json.optString("updated"));
		// Rebuilt on every fill. A missing or non-array "items" key leaves the list empty.
		items = new ArrayList<SmartlistItem>();
		JSONArray array = json.optJSONArray("items");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				SmartlistItem item = new SmartlistItem();
				item.fillFromJSON(array.getJSONObject(i));
				items.add(item);
			}
		}
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			// JSONObject.put with a null value removes the key, so a null title is left out of the
			// output.
			json.put("title", title);
			json.put("created", ConverterHelper.formatDatetimeISO(created));
			json.put("updated", ConverterHelper.formatDatetimeISO(updated));
			// Items are written only when the list exists. An empty list is still written as an
			// empty array.
			if (items != null) {
				JSONArray array = new JSONArray();
				for (SmartlistItem item : items) {
					array.put(item.toJSON());
				}
				json.put("items", array);
			}
		} catch (JSONException e) {
			// The checked JSONException is wrapped in an unchecked one, so callers of toJSON need
			// no try block.
			throw new IllegalStateException(e);
		}
		return json;
	}
}
