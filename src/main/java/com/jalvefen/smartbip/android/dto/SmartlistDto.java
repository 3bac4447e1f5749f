/*
 * Renders a saved smartlist row whose behaviour depends on a weakly held listener. The listener
 * reports edit mode and receives edit and delete taps. In edit mode the delete button shows and a
 * tap on the row calls onEditClick. Otherwise a read-only checkbox marks whether this list's id
 * matches the smartlist id in the application preferences, and a row tap goes to the adapter's
 * performClick. If the listener is null or has been garbage collected, edit mode reads as false
 * and edit and delete taps do nothing.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.smartlist.Smartlist;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

import java.lang.ref.WeakReference;

public class SmartlistDto extends AbstractDto<Smartlist> {
    private static final long serialVersionUID = 5431459243796082490L;
 
    /**
     * The contract the owner of this row fills in: it handles the edit and delete actions and
     * decides whether rows are drawn in edit mode.
     */
    public interface SmartlistDtoListener {
        void onEditClick(Smartlist smartlist);

        void onDeleteClick(Smartlist smartlist);
        
        boolean isEditMode();
    }

    /**
     * Held weakly, so this dto does not keep the listener alive. Every use therefore checks get()
     * for null first.
     */
    private WeakReference<SmartlistDtoListener> listener;

    public void setListener(SmartlistDtoListener listener) {
        // Each call replaces the reference; passing null gives a reference whose get() returns
        // null.
        this.listener = new WeakReference<SmartlistDto.SmartlistDtoListener>(listener);
    }

    public SmartlistDto(Smartlist item, SmartlistDtoListener listener) {
        super(item);

        setListener(listener);
    }

    /**
     * @see it.app3.android.libs.ui.dto.AbstractDto#getId()
     */
    @Override
    public int getId() {
        // Returns 0 for every smartlist.
        return 0;
    }

    /**
     * @see it.app3.android.libs.ui.dto.AbstractDto#createView(android.content.Context,
     *      it.app3.android.libs.domain.adapters.SimpleDtoAdapter)
     */
    @Override
    public View createView(Context context, SimpleDtoAdapter<Smartlist, AbstractDto<Smartlist>> adapter) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.smartlist_manager_row, null);

        return view;
    }

    /**
     * @see it.app3.android.libs.ui.dto.AbstractDto#fillView(android.content.Context,
     *      android.view.View, int,
     *      it.app3.android.libs.domain.adapters.SimpleDtoAdapter)
     */
    @Override
    public void fillView(Context context, View view, int position, final SimpleDtoAdapter<Smartlist, AbstractDto<Smartlist>> adapter) {
        // Defaults to normal mode when no live listener is there to ask.
        boolean isEditMode = false;
        
        if (listener != null && listener.get() != null) {
            // Edit mode is read once per fill; a change in mode shows only after the row is filled
            // again.
            isEditMode = listener.get().isEditMode();
        }

        ((TextView) view.findViewById(R.id.smartlist_title_textview)).setText(getItem().getTitle());
        
        final CheckBox boughtCheckBox = (CheckBox) view.findViewById(R.id.smartlist_selected_checkbox);
        boughtCheckBox.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        // Checked only when the smartlist id stored in preferences equals this item's id; at most
        // one row matches for any given id.
        boughtCheckBox.setChecked(MSSApplication.getPreferences().getSmartlistId().equals(item.getId()));
        // Not clickable, so the checkbox only shows the selection and never toggles on its own.
        boughtCheckBox.setClickable(false);

        ImageButton deleteButton = (ImageButton) view.findViewById(R.id.smartlist_delete_button);
        deleteButton.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        // The listener is attached in both modes, but outside edit mode the button is GONE and
        // gets no taps.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked again at tap time, because it may have been collected
                // since the fill.
                if (listener != null && listener.get() != null) {
                    listener.get().onDeleteClick(getItem());
                }
            }
        });

        // The row's click listener is replaced on each fill, so a tap follows the mode read during
        // the most recent fill.
        if (isEditMode) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && listener.get() != null) {
                        listener.get().onEditClick(getItem());
                    }
                }
            });
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In normal mode a row tap goes to the adapter with this dto and the tapped
                    // view, not to the listener.
                    adapter.performClick(SmartlistDto.this, v);
                }
            });
        }
    }
}
