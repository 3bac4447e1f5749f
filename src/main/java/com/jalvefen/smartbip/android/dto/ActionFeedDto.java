/*
 * Turns one action feed entry into a list row. createView inflates the action_feed_row layout, and
 * fillView writes three text views into it: the entry's formatted timestamp, its store name and a
 * description built from its tags. The adapter calls createView to make a new row and fillView to
 * bind this entry's data into it.
 */
package com.jalvefen.smartbip.android.dto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.helpers.ConverterHelper;
import com.jalvefen.smartbip.android.models.feed.ActionFeed;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

public class ActionFeedDto extends AbstractDto<ActionFeed> {

    private static final long serialVersionUID = 5431459243796082490L;

    public ActionFeedDto(ActionFeed object) {
        super(object);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public View createView(Context context, SimpleDtoAdapter<ActionFeed, AbstractDto<ActionFeed>> adapter) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.action_feed_row, null);
        return view;
    }

    @Override
    public void fillView(Context context, View view, int position, SimpleDtoAdapter<ActionFeed, AbstractDto<ActionFeed>> adapter) {
        ((TextView) view.findViewById(R.id.action_feed_date_textview)).setText(ConverterHelper.formatDatetimeSimple(getItem().getTimestamp()));
        ((TextView) view.findViewById(R.id.action_feed_market_textview)).setText(getItem().getStoreName());
        // Tags are joined in list order with no separator between them; an empty tag list leaves
        // the description as the empty string.
        String description = "";
        for(int i = 0; i < item.getTags().size(); i++) {
            description +=getItem().getTags().get(i).toString();
        }
        ((TextView) view.findViewById(R.id.action_feed_description_textview)).setText(description);
    }
}
