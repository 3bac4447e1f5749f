/*
 * Wraps one model item for display in a SimpleDtoAdapter. Subclasses build a row view in
 * createView, populate it for a list position in fillView and report an id through getId. The
 * static helpers set text, an image or visibility on a child view found by resource id.
 */
package it.app3.android.libs.ui.dto;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.domain.models.AbstractModel;

import java.io.Serializable;

public abstract class AbstractDto<T extends AbstractModel> implements Serializable  {

	private static final long serialVersionUID = -8778252302183746360L;
	
	protected T item;
	
	public T getItem() {
		return item;
	}

	public void setItem(T item) {
		this.item = item;
	}

	public AbstractDto(T item){
		this.item = item;
	}
	
	public abstract View createView(Context context, SimpleDtoAdapter<T, AbstractDto<T>> simpleDtoAdapter);
	public abstract void fillView(Context context, View view, int position, SimpleDtoAdapter<T, AbstractDto<T>> simpleDtoAdapter);
	public abstract int getId();
	/**
	 * Returns 0 unless a subclass overrides it.
	 */
	public int getViewTag(){ return 0;};
	
	/**
	 * Helpers Methods
	 */
	
	protected static void fillField(View parent, int res, String text){
		// A child that is not found is skipped without error, so the same fill code can run on
		// layouts that lack some of these fields; the same holds for fillImage and setVisibility.
		TextView textView = (TextView)parent.findViewById(res);
		if(textView != null)
			textView.setText(text);
	}
	
	protected static void fillImage(View parent, int res, int imageRes){
		ImageView imageVIew = (ImageView)parent.findViewById(res);
		if(imageVIew != null)
			imageVIew.setImageResource(imageRes);
	}
	
	protected static void setVisibility(View parent, int res, int visibility){
		View view = parent.findViewById(res);
		if(view != null)
			view.setVisibility(visibility);
	}
	
}
