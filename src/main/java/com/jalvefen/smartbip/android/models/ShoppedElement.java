/*
 * Base model for a scanned element that holds only its scan code; fillFromXML reads the scanCode
 * child of an XML element, with an empty string as the default, and subclasses call it before
 * reading their own fields.
 */
package com.jalvefen.smartbip.android.models;

import it.app3.android.libs.domain.models.AbstractModel;
import it.app3.android.libs.network.api.AbstractXmlCall;

import org.w3c.dom.Element;

public class ShoppedElement extends AbstractModel {
	private static final long serialVersionUID = -7688989992725012238L;

	private String scanCode;

	public String getScanCode() {
		return scanCode;
	}

	public void setScanCode(String scanCode) {
		this.scanCode = scanCode;
	}

	public ShoppedElement() {
		super();
	}

	public ShoppedElement(String scanCode) {
		this.scanCode = scanCode;
	}

	public void fillFromXML(Element xmlElement) {
		scanCode = AbstractXmlCall.findChildValue(xmlElement, "scanCode", "");
	}

	@Override
	public String toString() {
		return "ShoppedElement [scanCode=" + scanCode + "]";
	}
}
