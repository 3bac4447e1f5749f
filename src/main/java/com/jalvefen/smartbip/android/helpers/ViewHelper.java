/*
 * Provides null-tolerant shortcuts for finding views by id and setting their text, visibility,
 * enabled or checked state, and click listener. Each setter taking a View first checks that the
 * view exists, so a null parent or an id not under it is silently skipped. The Activity overloads
 * look up the activity's content view and delegate to the View versions. The generic find has its
 * return type inferred from the caller, so asking for the wrong view type fails with
 * ClassCastException where the result is used.
 */
package com.jalvefen.smartbip.android.helpers;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

public class ViewHelper
{
    public static <T extends View> T find(View parent, int id)
    {
        return parent != null ? parent.findViewById(id) : null;
    }

    public static boolean has(View parent, int id)
    {
        return find(parent, id) != null;
    }

    /**
     * Each setter looks the view up twice, once in has and once to act on it. An id that names a
     * view which is not a TextView throws ClassCastException.
     */
    public static void setText(View parent, int id, String value)
    {
        if (has(parent, id))
            ((TextView) find(parent, id)).setText(value);
    }

    public static void setVisibility(View parent, int id, int value)
    {
        if (has(parent, id))
            find(parent, id).setVisibility(value);
    }

    /**
     * True maps to VISIBLE and false to GONE, so a hidden view takes no space.
     */
    public static void setVisible(View parent, int id, boolean value)
    {
        setVisibility(parent, id, value ? View.VISIBLE : View.GONE);
    }

    public static void setEnabled(View parent, int id, boolean value)
    {
        if (has(parent, id))
            find(parent, id).setEnabled(value);
    }

    /**
     * The view must be a CompoundButton, such as a checkbox or switch, or the cast throws.
     */
    public static void setChecked(View parent, int id, boolean value)
    {
        if (has(parent, id))
            ((CompoundButton) find(parent, id)).setChecked(value);
    }

    public static void setOnClick(View parent, int id, View.OnClickListener listener)
    {
        if (has(parent, id))
            find(parent, id).setOnClickListener(listener);
    }

    /**
     * Searches the activity's whole window, while the Activity setters search only beneath the
     * content view.
     */
    public static <T extends View> T find(Activity parent, int id)
    {
        return parent != null ? parent.findViewById(id) : null;
    }

    public static boolean has(Activity parent, int id)
    {
        return find(parent, id) != null;
    }

    public static void setText(Activity parent, int id, String value)
    {
        setText(findContentView(parent), id, value);
    }

    public static void setVisibility(Activity parent, int id, int value)
    {
        setVisibility(findContentView(parent), id, value);
    }

    public static void setVisible(Activity parent, int id, boolean value)
    {
        // Goes through the Activity setVisibility, so the lookup is limited to the content view.
        setVisibility(parent, id, value ? View.VISIBLE : View.GONE);
    }

    public static void setEnabled(Activity parent, int id, boolean value)
    {
        setEnabled(findContentView(parent), id, value);
    }

    public static void setChecked(Activity parent, int id, boolean value)
    {
        setChecked(findContentView(parent), id, value);
    }

    public static void setOnClick(Activity parent,
                                  int id,
                                  View.OnClickListener listener)
    {
        setOnClick(findContentView(parent), id, listener);
    }

    /**
     * Runs the action on the UI thread of the fragment's activity. Does nothing once the fragment
     * has left its activity, as it may have when a network reply arrives.
     */
    public static void runOnUiThread(Fragment fragment, Runnable action)
    {
        Activity activity = fragment.getActivity();
        if (activity != null)
            activity.runOnUiThread(action);
    }

    /**
     * A null activity yields null, which the View setters then skip.
     */
    private static View findContentView(Activity parent)
    {
        return parent != null ? parent.findViewById(android.R.id.content) : null;
    }
}
