/*
 * Holds a customer's locale, name, surname, welcome message and initial points. These are set
 * through the constructor or setters, or read from an XML element by fillFromXML. Parsing turns
 * the locale text into a Locale, replaces missing strings with empty text and missing points with
 * 0.
 */
package com.jalvefen.smartbip.android.models;

import it.app3.android.libs.domain.models.AbstractModel;
import it.app3.android.libs.network.api.AbstractXmlCall;

import java.util.Locale;

import org.w3c.dom.Element;

public class Customer extends AbstractModel {

	private static final long serialVersionUID = -6729109594170204082L;
	
	private Locale locale;
	private String name;
	private String surname;
	private String welcomeMessage;
	private int initialPoints;
	
	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getWelcomeMessage() {
		return welcomeMessage;
	}

	public void setWelcomeMessage(String welcomeMessage) {
		this.welcomeMessage = welcomeMessage;
	}

	public int getInitialPoints() {
		return initialPoints;
	}

	public void setInitialPoints(int initialPoints) {
		this.initialPoints = initialPoints;
	}

	/**
	 * Leaves every field null or zero until fillFromXML or the setters run.
	 */
	public Customer() {
	}
	
	public Customer (Locale locale, String name, String surname, String welcomeMessage, int initialPoints) {
		this.locale = locale;
		this.name = name;
		this.surname = surname;
		this.welcomeMessage = welcomeMessage;
		this.initialPoints = initialPoints;
	}
	
	@Override
	public String toString() {
		return "Customer [locale=" + locale + ", name=" + name + ", surname="
				+ surname + ", welcomeMessage=" + welcomeMessage
				+ ", initialPoints=" + initialPoints + "]";
	}

	
	public void fillFromXML(Element xmlElement) {
		// The value is split on underscores into language, country and variant, so "it_IT" gives
		// language "it" and country "IT". A missing locale falls back to that same value.
		String[] localeParts = AbstractXmlCall.findChildValue(xmlElement, "locale", "it_IT").split("_", 3);
		// A single part such as "en" gives a language-only Locale, and the split limit of 3 keeps
		// extra underscores in the variant, so "a_B_c_d" gives variant "c_d".
		this.locale = localeParts.length > 1
				? new Locale(localeParts[0], localeParts[1], localeParts.length > 2 ? localeParts[2] : "")
				: new Locale(localeParts[0]);
		this.name = AbstractXmlCall.findChildValue(xmlElement, "name", "");
		this.surname = AbstractXmlCall.findChildValue(xmlElement, "surname", "");
		// This tag starts with a capital letter, unlike the other tags read here.
		this.welcomeMessage = AbstractXmlCall.findChildValue(xmlElement, "WelcomeMessage", "");
		this.initialPoints = AbstractXmlCall.findChildValue(xmlElement, "initialPoints", 0);
	}
}
