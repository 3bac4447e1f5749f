/*
 * Renders a section header among the shopping-list rows, using its own header layout tagged 2 and
 * showing only the section name. It carries no list item, so it replaces the parent's fillView
 * with one that ignores the item.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.smartlist.SmartlistItem;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

public class SmartlistSectionDto extends SmartlistItemDto {

	private static final long serialVersionUID = -4940862496774836120L;

	private String sectionName;

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	/**
	 * Passes a null item to the parent; nothing here reads it, and the parent's fillView that
	 * would read it is overridden.
	 */
	public SmartlistSectionDto(String sectionName) {
		super(null);
		this.sectionName = sectionName;
	}

	@Override
	public int getViewTag() {
		return 2;
	}

	@Override
	public View createView(Context ctx, SimpleDtoAdapter<SmartlistItem, AbstractDto<SmartlistItem>> adapter) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(R.layout.smartlist_section, null); //SECTION
		view.setTag(getViewTag());
		return view;
	}

	@Override
	public void fillView(final Context ctx, final View row, int position,
			final SimpleDtoAdapter<SmartlistItem, AbstractDto<SmartlistItem>> adapter) {

		final TextView tv_section_description = (TextView) row.findViewById(R.id.shoplist_section_textview);
		// Shows the current sectionName, so a change made through setSectionName appears on the
		// next fill.
		tv_section_description.setText(sectionName);
	}
}
