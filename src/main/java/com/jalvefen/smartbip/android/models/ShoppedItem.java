/*
 * Extends the scanned element with a description, a quantity, promo messages, per-unit prices and
 * bonus and points counters. Three XML readers fill it from different element shapes. fillFromXML
 * takes the count from elementsNumber, while fillFromReviewXML and fillFromDeleteXML take it from
 * shoppedItemsNumber, and each reader fills a different subset of fields and leaves the rest at
 * their earlier values. Every reader divides prices by 100 and, when the XML gives a total over
 * all units, also divides by the count so that a single-unit price is stored.
 */
package com.jalvefen.smartbip.android.models;

import it.app3.android.libs.network.api.AbstractXmlCall;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ShoppedItem extends ShoppedElement {
	private static final long serialVersionUID = 7242222054054405047L;
	
	private String description;
	private int elementsNumber;
	private String message_PromoDiscount;
	private String message_PromoPoints;
	/**
	 * Price of one unit after the XML value is divided by 100; a total over all units is also
	 * divided by elementsNumber before it is stored.
	 */
	private double itemNetPrice;
	private double itemGrossPrice;
	/**
	 * Stored exactly as read from XML, without the division by 100 that the prices get.
	 */
	private double currentItemsValue;
	private int itemPriceCutBonus;
	private int itemsBonus;
	private int itemsPoints;
	private int itemsAccumulatedPoints;
	
	
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	

	public int getElementsNumber() {
		return elementsNumber;
	}
	
	public void setElementsNumber(int elementsNumber) {
		this.elementsNumber = elementsNumber;
	}
	
	
	public String getMessage_PromoDiscount() {
		return message_PromoDiscount;
	}
	
	public void setMessage_PromoDiscount(String message_PromoDiscount) {
		this.message_PromoDiscount = message_PromoDiscount;
	}
	
	
	public String getMessage_PromoPoints() {
		return message_PromoPoints;
	}
	
	public void setMessage_PromoPoints(String message_PromoPoints) {
		this.message_PromoPoints = message_PromoPoints;
	}
	
	
	public double getItemNetPrice() {
		return itemNetPrice;
	}
	
	public void setItemNetPrice(double itemNetPrice) {
		this.itemNetPrice = itemNetPrice;
	}
	
	
	public double getItemGrossPrice() {
		return itemGrossPrice;
	}
	
	public void setItemGrossPrice(double itemGrossPrice) {
		this.itemGrossPrice = itemGrossPrice;
	}
	
	
	public double getCurrentItemsValue() {
		return currentItemsValue;
	}
	
	public void setCurrentItemsValue(double currentItemsValue) {
		this.currentItemsValue = currentItemsValue;
	}
	
	
	public int getItemPriceCutBonus() {
		return itemPriceCutBonus;
	}
	
	public void setItemPriceCutBonus(int itemPriceCutBonus) {
		this.itemPriceCutBonus = itemPriceCutBonus;
	}
	
	
	public int getItemsBonus() {
		return itemsBonus;
	}
	
	public void setItemsBonus(int itemsBonus) {
		this.itemsBonus = itemsBonus;
	}
	
	
	public int getItemsPoints() {
		return itemsPoints;
	}
	
	public void setItemsPoints(int itemsPoints) {
		this.itemsPoints = itemsPoints;
	}
	
	
	public int getItemsAccumulatedPoints() {
		return itemsAccumulatedPoints;
	}
	
	public void setItemsAccumulatedPoints(int itemsAccumulatedPoints) {
		this.itemsAccumulatedPoints = itemsAccumulatedPoints;
	}
	
	
	
	public ShoppedItem () {
		super();
	}
	
	
	/**
	 * Leaves both promo messages null and currentItemsValue and all counters at 0.
	 */
	public ShoppedItem(String scanCode,
                        String description,
                        int elementsNumber,
                        double itemNetPrice,
                        double itemGrossPrice) {
		super(scanCode);
		this.description = description;
		this.elementsNumber = elementsNumber;
		this.itemNetPrice = itemNetPrice;
		this.itemGrossPrice = itemGrossPrice;
	}

	public ShoppedItem (String scanCode,
						String description,
						int elementsNumber,
						String message_PromoDiscount,
						String message_PromoPoints,
						double itemNetPrice,
						double itemGrossPrice,
						double currentItemsValue,
						int itemPriceCutBonus,
						int itemsBonus,
						int itemsPoints,
						int itemsAccumulatedPoints) {
		super(scanCode);
		this.description 			= description;
		this.elementsNumber 		= elementsNumber;
		this.message_PromoDiscount 	= message_PromoDiscount;
		this.message_PromoPoints 	= message_PromoPoints;
		this.itemNetPrice 			= itemNetPrice;
		this.itemGrossPrice 		= itemGrossPrice;
		this.currentItemsValue 		= currentItemsValue;
		this.itemPriceCutBonus 		= itemPriceCutBonus;
		this.itemsBonus 			= itemsBonus;
		this.itemsPoints 			= itemsPoints;
		this.itemsAccumulatedPoints = itemsAccumulatedPoints;
	}
	
	/**
	 * Copies all twelve fields through the full constructor; the strings are shared references,
	 * not copied.
	 */
	public ShoppedItem (ShoppedItem aShoppedItem) {
		this(
				aShoppedItem.getScanCode(),
				aShoppedItem.getDescription(),
				aShoppedItem.getElementsNumber(),
				aShoppedItem.getMessage_PromoDiscount(),
				aShoppedItem.getMessage_PromoPoints(),
				aShoppedItem.getItemNetPrice(),
				aShoppedItem.getItemGrossPrice(),
				aShoppedItem.getCurrentItemsValue(),
				aShoppedItem.getItemPriceCutBonus(),
				aShoppedItem.getItemsBonus(),
				aShoppedItem.getItemsPoints(),
				aShoppedItem.getItemsAccumulatedPoints()
		);
	}
	
	
	@Override
	public void fillFromXML(Element xmlNode) {
		// Fills the scan code through the base class first; the defaults 0 and 0d select the
		// numeric reads that match each field's type.
		super.fillFromXML(xmlNode);
		description 				= AbstractXmlCall.findChildValue(xmlNode, "description", "");
		elementsNumber 				= AbstractXmlCall.findChildValue(xmlNode, "elementsNumber", 0);
		message_PromoDiscount 		= AbstractXmlCall.findChildValue(xmlNode, "message_PromoDiscount", "");
		message_PromoPoints 		= AbstractXmlCall.findChildValue(xmlNode, "message_PromoPoints", "");

		// A total price for all units takes precedence over the per-unit tag. For example,
		// itemsNetPrice 1050 with elementsNumber 3 gives 10.50 in total and 3.50 per unit, and a
		// count of 0 stores 0 instead of dividing by zero. elementsNumber must be read before this
		// step.
		if (AbstractXmlCall.findChildNode(xmlNode, "itemsNetPrice", Node.ELEMENT_NODE) != null) {
			double itemsNetPrice = AbstractXmlCall.findChildValue(xmlNode, "itemsNetPrice", 0d) / 100d;
			itemNetPrice = elementsNumber != 0 ? itemsNetPrice / (double) elementsNumber : 0d;
		} else {
			// The per-unit value is in hundredths, so 250 becomes 2.50.
			itemNetPrice = AbstractXmlCall.findChildValue(xmlNode, "itemNetPrice", 0d) / 100d;
		}

		// Same rule for the gross price: a total is split over elementsNumber, otherwise the
		// per-unit tag is used.
		if (AbstractXmlCall.findChildNode(xmlNode, "itemsGrossPrice", Node.ELEMENT_NODE) != null) {
			double itemsGrossPrice = AbstractXmlCall.findChildValue(xmlNode, "itemsGrossPrice", 0d) / 100d;
			itemGrossPrice = elementsNumber != 0 ? itemsGrossPrice / (double) elementsNumber : 0d;
		} else {
			itemGrossPrice = AbstractXmlCall.findChildValue(xmlNode, "itemGrossPrice", 0d) / 100d;
		}

		currentItemsValue 	= AbstractXmlCall.findChildValue(xmlNode, "currentItemsValue", 0d);
		// itemsBonus, itemsPoints and itemsAccumulatedPoints are not read here and keep their
		// previous values.
		itemPriceCutBonus 	= AbstractXmlCall.findChildValue(xmlNode, "itemPriceCutBonus", 0);
	}
	
	/**
	 * Review variant: the count comes from shoppedItemsNumber, and the bonus and points counters
	 * are also read.
	 */
	public void fillFromReviewXML(Element xmlNode) {
		// Same price logic as fillFromXML, but the divisor comes from shoppedItemsNumber, so an
		// element that carries only elementsNumber gives a count of 0 and per-unit prices of 0
		// when totals are present.
		super.fillFromXML(xmlNode);
		description 				= AbstractXmlCall.findChildValue(xmlNode, "description", "");
		elementsNumber 				= AbstractXmlCall.findChildValue(xmlNode, "shoppedItemsNumber", 0);
		message_PromoDiscount 		= AbstractXmlCall.findChildValue(xmlNode, "message_PromoDiscount", "");
		message_PromoPoints 		= AbstractXmlCall.findChildValue(xmlNode, "message_PromoPoints", "");

		// The division must follow the count read above; for example, itemsNetPrice 600 with
		// shoppedItemsNumber 4 stores 1.50.
		if (AbstractXmlCall.findChildNode(xmlNode, "itemsNetPrice", Node.ELEMENT_NODE) != null) {
			double itemsNetPrice = AbstractXmlCall.findChildValue(xmlNode, "itemsNetPrice", 0d) / 100d;
			itemNetPrice = elementsNumber != 0 ? itemsNetPrice / (double) elementsNumber : 0d;
		} else {
			itemNetPrice = AbstractXmlCall.findChildValue(xmlNode, "itemNetPrice", 0d) / 100d;
		}

		if (AbstractXmlCall.findChildNode(xmlNode, "itemsGrossPrice", Node.ELEMENT_NODE) != null) {
			double itemsGrossPrice = AbstractXmlCall.findChildValue(xmlNode, "itemsGrossPrice", 0d) / 100d;
			itemGrossPrice = elementsNumber != 0 ? itemsGrossPrice / (double) elementsNumber : 0d;
		} else {
			itemGrossPrice = AbstractXmlCall.findChildValue(xmlNode, "itemGrossPrice", 0d) / 100d;
		}

		currentItemsValue 			= AbstractXmlCall.findChildValue(xmlNode, "currentItemsValue", 0d);
		itemsBonus 					= AbstractXmlCall.findChildValue(xmlNode, "itemsBonus", 0);
		itemsPoints 				= AbstractXmlCall.findChildValue(xmlNode, "itemsPoints", 0);
		itemsAccumulatedPoints 		= AbstractXmlCall.findChildValue(xmlNode, "itemsAccumulatedPoints", 0);
		itemPriceCutBonus 			= AbstractXmlCall.findChildValue(xmlNode, "itemPriceCutBonus", 0);
	}

	/**
	 * Reads only the scan code, description, count and the two prices; the promo messages,
	 * currentItemsValue and all bonus and points counters keep whatever the object already held.
	 */
	public void fillFromDeleteXML(Element xmlNode) {
		super.fillFromXML(xmlNode);
		description 				= AbstractXmlCall.findChildValue(xmlNode, "description", "");
		elementsNumber 				= AbstractXmlCall.findChildValue(xmlNode, "shoppedItemsNumber", 0);

		// Same total-or-per-unit price rule as the other readers, with the count taken from
		// shoppedItemsNumber.
		if (AbstractXmlCall.findChildNode(xmlNode, "itemsNetPrice", Node.ELEMENT_NODE) != null) {
			double itemsNetPrice = AbstractXmlCall.findChildValue(xmlNode, "itemsNetPrice", 0d) / 100d;
			itemNetPrice = elementsNumber != 0 ? itemsNetPrice / (double) elementsNumber : 0d;
		} else {
			itemNetPrice = AbstractXmlCall.findChildValue(xmlNode, "itemNetPrice", 0d) / 100d;
		}

		if (AbstractXmlCall.findChildNode(xmlNode, "itemsGrossPrice", Node.ELEMENT_NODE) != null) {
			double itemsGrossPrice = AbstractXmlCall.findChildValue(xmlNode, "itemsGrossPrice", 0d) / 100d;
			itemGrossPrice = elementsNumber != 0 ? itemsGrossPrice / (double) elementsNumber : 0d;
		} else {
			itemGrossPrice = AbstractXmlCall.findChildValue(xmlNode, "itemGrossPrice", 0d) / 100d;
		}
	}


	@Override
	public String toString() {
		// Omits the scan code inherited from ShoppedElement.
		return "ShoppedItem [description=" + description + ", elementsNumber=" + elementsNumber
				+ ", message_PromoDiscount=" + message_PromoDiscount + ", message_PromoPoints="
				+ message_PromoPoints + ", itemNetPrice=" + itemNetPrice + ", itemGrossPrice="
				+ itemGrossPrice + ", currentItemsValue=" + currentItemsValue
				+ ", itemPriceCutBonus=" + itemPriceCutBonus + ", itemsBonus=" + itemsBonus
				+ ", itemsPoints=" + itemsPoints + ", itemsAccumulatedPoints="
				+ itemsAccumulatedPoints + "]";
	}
}
