/*
 * Builds one navigation menu row from a MenuRow, which is either a label header or an actionable
 * entry. fillView styles the row by that flag: a dark or light background, a height of 32 or 44
 * dp, and a bold or medium font. It shows the icon only when one is set and installs a click
 * handler only when the row has an action. Clicks go to an OnClickMenuListener held through a weak
 * reference, so the dto does not keep the listener alive.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.models.MenuRow;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

import java.lang.ref.WeakReference;

public class MenuRowDto extends AbstractDto<MenuRow> {

    private static final long serialVersionUID = -7899390942841576573L;
    protected static final String TAG = MenuRowDto.class.getSimpleName();
    /**
     * Weak, so the listener can be garbage collected while this dto still exists; once the
     * reference is cleared, clicks do nothing.
     */
    private WeakReference<OnClickMenuListener> listener;

    public interface OnClickMenuListener {
        void onClickMenuListener(MenuRow.MenuAction action);
    }

    public MenuRowDto(MenuRow object, OnClickMenuListener listener) {
        super(object);
        setListener(listener);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public View createView(Context context, SimpleDtoAdapter<MenuRow, AbstractDto<MenuRow>> adapter) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.menu_row, null);
        return view;
    }

    @Override
    public void fillView(Context context, View view, int position, SimpleDtoAdapter<MenuRow, AbstractDto<MenuRow>> adapter) {
        final MenuRow row = getItem();
        int backgroundColorId = row.isLabel() ? R.color.dark_gray_menu : R.color.light_gray_menu;
        // Converts dp to pixels using the display density; for example, 44 dp at density 2.0 gives
        // 88 px.
        int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                row.isLabel() ? 32 : 44, context.getResources().getDisplayMetrics());

        TextView title = (TextView) view.findViewById(R.id.menu_row_title_textview);
        ImageView icon = (ImageView) view.findViewById(R.id.menu_row_icon_imageview);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.menu_row_layout);

        layout.setBackgroundColor(context.getResources().getColor(backgroundColorId));
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightPx));
        title.setText(row.getTitle());
        title.setTypeface(Typeface.createFromAsset(context.getAssets(), row.isLabel() ? "fonts/FuturaStd-Bold.otf" : "fonts/FuturaStd-Medium.otf"));
        // A null icon id sets resource 0, which clears any image left from a reused view.
        icon.setImageResource(row.getIconId() != null ? row.getIconId() : 0);
        icon.setVisibility(row.getIconId() == null ? View.GONE : View.VISIBLE);

        // Rows without an action get a null listener, which removes any handler left from a reused
        // view.
        view.setOnClickListener(row.getAction() == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && listener.get() != null) {
                    listener.get().onClickMenuListener(row.getAction());
                }
            }
        });
    }

    public void setListener(OnClickMenuListener listener) {
        this.listener = new WeakReference<OnClickMenuListener>(listener);
    }
}
