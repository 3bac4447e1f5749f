/*
 * Describes one menu row: its title, an optional icon resource id, whether the row is a label, and
 * the MenuAction it stands for. MenuAction lists every destination a row can point to.
 */
package com.jalvefen.smartbip.android.models;

import it.app3.android.libs.domain.models.AbstractModel;

public class MenuRow extends AbstractModel {

	private static final long serialVersionUID = 1444963176120529836L;
	
	public enum MenuAction {
		Shopping,
		Payment,
		Settings,
		Home,
		Promotions,
		Advices,
		WhoWeAre,
		Vision,
		Contacts,
		Login,
		Logout,
		Coupons,
		Initiative,
		Shops,
		Flyers,
		Commitment;
	}

	private String title;
	/**
	 * Boxed, so a row may have no icon (null).
	 */
	private Integer iconId;
	/**
	 * Only set and returned here; this class gives the flag no behaviour of its own.
	 */
	private boolean isLabel;
	private MenuAction action;
	
	/**
	 * @param title
	 * @param iconId
	 * @param isLabel 
	 * @param action
	 */
	public MenuRow(String title, Integer iconId, boolean isLabel, MenuAction action) {
		super();
		this.title = title;
		this.iconId = iconId;
		this.isLabel = isLabel;
		this.action = action;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Integer getIconId() {
		return iconId;
	}
	public void setIconId(Integer iconId) {
		this.iconId = iconId;
	}
	public boolean isLabel() {
		return isLabel;
	}
	public void setLabel(boolean isLabel) {
		this.isLabel = isLabel;
	}
	/**
	 * @return the action
	 */
	public MenuAction getAction() {
		return action;
	}
	
	/**
	 * @param action the action to set
	 */
	public void setAction(MenuAction action) {
		this.action = action;
	}
}
