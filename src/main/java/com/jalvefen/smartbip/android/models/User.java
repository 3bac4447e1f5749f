/*
 * Holds the logged-in customer's profile and fills it from a JSON object. fillFromJSON requires
 * "id" and treats every other text field as optional, leaving an absent one null. Birthdate and
 * sex are never read from JSON and can only be set through their setters. The card list is rebuilt
 * on each fill, so it is never null after a successful one.
 */
package com.jalvefen.smartbip.android.models;

import it.app3.android.libs.domain.models.AbstractModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in customer, filled from the portal login/signup response.
 */
public class User extends AbstractModel {

	private static final long serialVersionUID = 7360391256948071583L;

	private String id;
	private String username;
	private String firstname;
	private String lastname;
	private String email;
	private String locale;
	private String phone;
	private String favoriteShopId;
	private Date birthdate;
	private String sex;
	private List<String> cards;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFavoriteShopId() {
		return favoriteShopId;
	}

	public void setFavoriteShopId(String favoriteShopId) {
		this.favoriteShopId = favoriteShopId;
	}

	public void setBirthdate(Date birthdate) {
		this.birthdate = birthdate;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public List<String> getCards() {
		return cards;
	}

	public void setCards(List<String> cards) {
		this.cards = cards;
	}

	public void fillFromJSON(JSONObject jsonObject) throws JSONException {

		// getString throws JSONException when "id" is absent. Because this runs first, a failed
		// fill leaves every field as it was.
		id = jsonObject.getString("id");
		// The null fallback makes an absent key read as null rather than as the empty string that
		// optString gives by default.
		username = jsonObject.optString("username", null);
		firstname = jsonObject.optString("firstname", null);
		lastname = jsonObject.optString("lastname", null);
		email = jsonObject.optString("email", null);
		locale = jsonObject.optString("locale", null);
		phone = jsonObject.optString("phone", null);
		favoriteShopId = jsonObject.optString("favoriteShopId", null);

		// A fresh list replaces any earlier one, so a second fill does not append to the previous
		// cards.
		cards = new ArrayList<String>();
		// optJSONArray returns null when "cards" is absent or not an array, and the card list then
		// stays empty.
		JSONArray array = jsonObject.optJSONArray("cards");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				cards.add(array.getString(i));
			}
		}
	}
}
