/*
 * Backs an Android list with an ordered list of DTOs that each wrap a model, and lets each DTO
 * build and fill its own row view. getView reuses a recycled view unless its Integer tag differs
 * from the DTO's view tag, then fills it and fires the end-reached callback when the last position
 * is drawn. The add, insert, remove and clear methods never notify the list, so callers must call
 * notifyDataSetChanged, or postNotifyDataSetChanged from a background thread.
 */
package it.app3.android.libs.domain.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import it.app3.android.libs.domain.models.AbstractModel;
import it.app3.android.libs.ui.dto.AbstractDto;
import it.app3.android.libs.ui.dto.SimpleDtoList;

import java.util.ArrayList;

public class SimpleDtoAdapter<T extends AbstractModel, TDto extends AbstractDto<T>> extends BaseAdapter
{
	/**
	 * Called from getView each time the last position is rendered, so it can fire repeatedly as
	 * that row is redrawn.
	 */
	public interface OnEndReachedListener
	{
		public void onEndReached();
	}
	
	public interface OnClickListener
	{
		public void onClick(AbstractDto<?> dto, SimpleDtoAdapter<?, ?> adapter, View view);
	}
	
	protected final Context context;
	protected final ArrayList<TDto> items;
	protected OnEndReachedListener endReachedListener;
	protected OnClickListener clickListener;
	public boolean isEditMode() { return editMode; }
	/**
	 * Invalidates only when the value changes, so setting the same mode twice causes no redraw.
	 */
	public void setEditMode(boolean value) {
		if (this.editMode != value) {
			this.editMode = value;
			this.notifyDataSetInvalidated();
		}
	}
	protected boolean editMode;
	
	public SimpleDtoAdapter(Context context)
	{
		this.context = context;
		this.items = new ArrayList<TDto>();
	}
	
	@Override
	public int getCount() { return items.size(); }
	
	@Override
	public TDto getItem(int position) { return items.get(position); }
	
	@Override
	public long getItemId(int position) { return items.get(position).getId(); }
	
	/**
	 * Matching uses equals, and the result is -1 when the item is absent.
	 */
	public int getPosition(AbstractDto<T> item) { return items.indexOf(item); }
	
	/* --------------------------------------------------------------------------
	/* Items management
	/ -------------------------------------------------------------------------- */
	
	public void add(TDto item) { items.add(item); }
	public void insert(TDto item, int position) { items.add(position, item); }
	public void remove(TDto item) { items.remove(item); }
	public void clear() { items.clear(); }
	
	public void appendItems(SimpleDtoList<T,TDto> list)
	{
		for (TDto item : list) items.add(item);
	}
	
	/**
	 * Linear scan that returns the first DTO with a matching id, or null; with duplicate ids only
	 * that first one is found, so removeItemById removes just one.
	 */
	public TDto getItemById(int id)
	{
		TDto result = null;
		
		for (int i=0; i<this.getCount(); i++) {
			 if (items.get(i).getId()==id) {
				 result = items.get(i);
				 break;
			 }
		}
		
		return result;
	}
	
	public void removeItemById(int id)
	{
		TDto item = getItemById(id);
		if (item!=null) items.remove(item);
	}
	
	/**
	 * Returns a new list, so callers can change it without changing the adapter's list, though the
	 * DTO objects are shared.
	 */
	public ArrayList<TDto> getItems()
	{
		ArrayList<TDto> result = new ArrayList<TDto>();
		for (int i=0; i<items.size(); i++) result.add(items.get(i));
		return result;
	}
	
	public ArrayList<T> getModels()
	{
		ArrayList<T> result = new ArrayList<T>();
		// Unwraps each DTO through getItem, keeping adapter order.
		for (int i=0; i<items.size(); i++) result.add(items.get(i).getItem());
		return result;
	}
	
	/* --------------------------------------------------------------------------
	/* View generation
	/ -------------------------------------------------------------------------- */
	
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		TDto item = items.get(position);		
		
		if (convertView==null) view = item.createView(context, (SimpleDtoAdapter) this);
		else {
			// an Integer tag that differs from the item's view tag means the view can't be reused
			Object tag = convertView.getTag();
			// A tag that is not an Integer, null included, lets convertView be reused as is.
			if (tag instanceof Integer==true && ((Integer)tag).intValue() != item.getViewTag()) view = item.createView(context, (SimpleDtoAdapter) this);
			else view = convertView;
		}
		
		item.fillView(context, view, position, (SimpleDtoAdapter) this);
		
		if (position==getCount()-1 && endReachedListener!=null) endReachedListener.onEndReached();
		
		return view;
	}
	
	/* --------------------------------------------------------------------------
	/* Events handling
	/ -------------------------------------------------------------------------- */
	
	public void setOnEndReachedListener(OnEndReachedListener listener) { this.endReachedListener = listener; }
	public void setOnClickListener(OnClickListener listener) { this.clickListener = listener; }
	
	public void performClick(AbstractDto<?> dto, View view)
	{
		if (clickListener!=null) clickListener.onClick(dto, this, view);
	}

	/* --------------------------------------------------------------------------
	/* Thread utility
	/ -------------------------------------------------------------------------- */
	
	public void postNotifyDataSetChanged(Activity activity)
	{
		// Android requires adapter notifications on the UI thread, so the call is posted to the
		// activity.
		activity.runOnUiThread(new Runnable() { @Override public void run() {
			notifyDataSetChanged();
		} });
	}
}
