/*
 * Data holder for one commitment entry: a title and subtitle, a number, main and secondary content
 * text, and an image resource id. Everything is set by the constructor and can be changed through
 * setters. There is no XML parsing and no no-argument constructor.
 */
package com.jalvefen.smartbip.android.models;

import it.app3.android.libs.domain.models.AbstractModel;

public class Commitment extends AbstractModel {

	private static final long serialVersionUID = 8837056495606736117L;
	
	public Commitment(String title, String subTitle, int number,
			String contentPrincipal, String contentSecondary, Integer idResourceImage) {
		super();
		this.title = title;
		this.subTitle = subTitle;
		this.number = number;
		this.contentPrincipal = contentPrincipal;
		this.contentSecondary = contentSecondary;
		this.idResourceImage = idResourceImage;
	}
	
	private String title;
	private String subTitle;
	private int number;	
	private String contentPrincipal;
	private String contentSecondary;
	/**
	 * Boxed Integer, so null can be stored where an int could not.
	 */
	private Integer idResourceImage;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getContentPrincipal() {
		return contentPrincipal;
	}

	public void setContentPrincipal(String contentPrincipal) {
		this.contentPrincipal = contentPrincipal;
	}

	public String getContentSecondary() {
		return contentSecondary;
	}

	public void setContentSecondary(String contentSecondary) {
		this.contentSecondary = contentSecondary;
	}

	public Integer getIdResourceImage() {
		return idResourceImage;
	}

	public void setIdResourceImage(Integer idResourceImage) {
		this.idResourceImage = idResourceImage;
	}
}
