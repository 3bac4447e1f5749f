/*
 * Holds the state and totals of a shopping basket. It is filled either through the full
 * constructor and setters or from an XML element by fillFromXML. State maps the integer codes 0 to
 * 4 to enum values and back. fillFromXML overwrites every field: money amounts are converted from
 * cents into units, while counts, points and the item discount are stored as read.
 */
package com.jalvefen.smartbip.android.models;

import it.app3.android.libs.domain.models.AbstractModel;
import it.app3.android.libs.network.api.AbstractXmlCall;

import org.w3c.dom.Element;

public class Basket extends AbstractModel {

	/**
	 * value() returns the code passed to each constant, which here matches its position in the
	 * list.
	 */
	public enum State {
		Open(0),
		Frozen(1),
		Rescanning(2),
		Closed(3),
		Stocked(4);
		
		private final int value;
		private State(int state) {
			value = state;
		}
		
		public int value() {
			return value;
		}
		
		/**
		 * Example: 2 gives Rescanning, while -1 or 7 give Stocked, the same result a missing state
		 * tag produces in fillFromXML.
		 */
		static State fromValue(int state) {
			// Unknown values fall back to Stocked
			State stateOut;
			switch(state) {
				case 0: 
					stateOut = State.Open;
					break;
				case 1:
					stateOut = State.Frozen;
					break;
				case 2:
					stateOut = State.Rescanning;
					break;
				case 3:
					stateOut = State.Closed;
					break;
				case 4:
					stateOut = State.Stocked;
					break;
				default:
					stateOut = State.Stocked;
			}
			return stateOut;
		}
	}
	
	private static final long serialVersionUID = 3039323618565558672L;	
	
	private State state;
	private int id;
	private int currentItemsDiscount;
	private int currentItemsPoints;
	
	private double grossPrice;
	private double netPrice;
	private int shoppedItemsNumber;
	private double actualDiscount;
	private int totalPoints;
	private boolean CPPromoImagesHasPromoImages;
	/**
	 * Kept as the integer read from XML, not as a boolean.
	 */
	private int isQueueBustingShop;
	
	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCurrentItemsDiscount() {
		return currentItemsDiscount;
	}

	public void setCurrentItemsDiscount(int currentItemsDiscount) {
		this.currentItemsDiscount = currentItemsDiscount;
	}

	public int getCurrentItemsPoints() {
		return currentItemsPoints;
	}

	public void setCurrentItemsPoints(int currentItemsPoints) {
		this.currentItemsPoints = currentItemsPoints;
	}

	
	public double getGrossPrice() {
		return grossPrice;
	}

	public void setGrossPrice(double grossPrice) {
		this.grossPrice = grossPrice;
	}

	public double getNetPrice() {
		return netPrice;
	}

	public void setNetPrice(double netPrice) {
		this.netPrice = netPrice;
	}

	public int getShoppedItemsNumber() {
		return shoppedItemsNumber;
	}

	public void setShoppedItemsNumber(int shoppedItemsNumber) {
		this.shoppedItemsNumber = shoppedItemsNumber;
	}

	/**
	 * The getter and setter names differ from the field; the matching XML tag is
	 * BasketActualDiscount.
	 */
	public double getBasketActualDiscount() {
		return actualDiscount;
	}

	public void setActualDiscount(double actualDiscount) {
		this.actualDiscount = actualDiscount;
	}

	public int getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(int totalPoints) {
		this.totalPoints = totalPoints;
	}

	public boolean isCPPromoImagesHasPromoImages() {
		return CPPromoImagesHasPromoImages;
	}

	public void setCPPromoImagesHasPromoImages(boolean cPPromoImagesHasPromoImages) {
		this.CPPromoImagesHasPromoImages = cPPromoImagesHasPromoImages;
	}

	public int getIsQueueBustingShop() {
		return isQueueBustingShop;
	}

	public void setIsQueueBustingShop(int isQueueBustingShop) {
		this.isQueueBustingShop = isQueueBustingShop;
	}

	@Override
	public String toString() {
		return "Basket [state=" + state + ", id=" + id
				+ ", currentItemsDiscount=" + currentItemsDiscount
				+ ", currentItemsPoints=" + currentItemsPoints
				+ ", grossPrice=" + grossPrice + ", netPrice=" + netPrice
				+ ", shoppedItemsNumber=" + shoppedItemsNumber
				+ ", BasketActualDiscount=" + actualDiscount
				+ ", BasketTotalPoints=" + totalPoints
				+ ", CPPromoImagesHasPromoImages=" + CPPromoImagesHasPromoImages
				+ ", isQueueBustingShop=" + isQueueBustingShop + "]";
	}

	public Basket(State state, int id, int currentItemsDiscount,
			int currentItemsPoints, double grossPrice, double netPrice,
			int shoppedItemsNumber, double actualDiscount, int totalPoints,
			boolean CPPromoImagesHasPromoImages, int isQueueBustingShop) {
		super();
		this.state = state;
		this.id = id;
		this.currentItemsDiscount = currentItemsDiscount;
		this.currentItemsPoints = currentItemsPoints;
		this.grossPrice = grossPrice;
		this.netPrice = netPrice;
		this.shoppedItemsNumber = shoppedItemsNumber;
		this.actualDiscount = actualDiscount;
		this.totalPoints = totalPoints;
		this.CPPromoImagesHasPromoImages = CPPromoImagesHasPromoImages;
		this.isQueueBustingShop = isQueueBustingShop;
	}

	/**
	 * Leaves state null and every number zero until fillFromXML or the setters run.
	 */
	public Basket() {
		super();
	}

	public void fillFromXML(Element xmlElement) {
		// A missing state tag falls back to Stocked's code, 4.
		this.state = State.fromValue(AbstractXmlCall.findChildValue(xmlElement, "state", State.Stocked.value()));
		this.id = AbstractXmlCall.findChildValue(xmlElement, "id", 0);
		this.currentItemsDiscount = AbstractXmlCall.findChildValue(xmlElement, "currentItemsDiscount", 0);
		this.currentItemsPoints = AbstractXmlCall.findChildValue(xmlElement, "currentItemsPoints", 0);
		
		// Amounts are sent in cents
		this.grossPrice = AbstractXmlCall.findChildValue(xmlElement, "grossPrice", 0d)/100;
		this.netPrice = AbstractXmlCall.findChildValue(xmlElement, "netPrice", 0d)/100;
		this.shoppedItemsNumber = AbstractXmlCall.findChildValue(xmlElement, "shoppedItemsNumber", 0);
		// Also divided by 100 as a double, so 350 gives 3.5 and 1250 gives 12.5, whereas
		// currentItemsDiscount above is kept as an integer.
		this.actualDiscount = AbstractXmlCall.findChildValue(xmlElement, "BasketActualDiscount", 0d)/100;
		// The tag name BasketTotalPoints differs from the field name totalPoints.
		this.totalPoints = AbstractXmlCall.findChildValue(xmlElement, "BasketTotalPoints", 0);
		this.CPPromoImagesHasPromoImages = AbstractXmlCall.findChildValue(xmlElement, "CPPromoImagesHasPromoImages", false);
		this.isQueueBustingShop = AbstractXmlCall.findChildValue(xmlElement, "isQueueBustingShop", 0);
	}

}
