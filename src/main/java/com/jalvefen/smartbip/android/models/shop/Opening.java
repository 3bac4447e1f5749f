/*
 * Describes one opening-hours row of a shop, parsed from a four-element JSON array holding two day
 * abbreviations and two time strings. fillFromJSON maps the days to numbers, builds a display
 * title and an hours range, and classifies the row as WEEK or SUNDAY. The class has no setters, so
 * that call is the only way its fields get values.
 */
package com.jalvefen.smartbip.android.models.shop;

import it.app3.android.libs.domain.models.AbstractModel;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class Opening extends AbstractModel {

    private static final long serialVersionUID = 5813444149773451053l;

    protected static final String TAG = Opening.class.getSimpleName();

    private Type type;
    private String title;
    private String hours;
    private int dayFrom;
    private int dayTo;
    private String hoursFrom;
    private String hoursTo;

    public enum Type {
        WEEK, SUNDAY;
    }

    public Type getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getHours() {
        return hours;
    }

    public int getDayFrom() {
        return dayFrom;
    }

    public int getDayTo() {
        return dayTo;
    }

    @Override
    public String toString() {
        return "Opening [type=" + type + ", title=" + title + ", hours="
                + hours + "]";
    }

    public String getHoursFrom() {
        return hoursFrom;
    }

    public String getHoursTo() {
        return hoursTo;
    }

    /**
     * Fewer than four elements throws JSONException.
     */
    public void fillFromJSON(JSONArray jsonArray) throws JSONException {

        String from = jsonArray.getString(0);
        String to = jsonArray.getString(1);

        // Days map to 1 for DOM through 7 for SAB, the same numbering as the java.util.Calendar
        // day-of-week constants. An unknown abbreviation leaves dayFrom unchanged, which is 0 on a
        // new object; dayTo below follows the same rule.
        if (from.equals("LUN")) {
            dayFrom = 2;
        } else if(from.equals("MAR")){
            dayFrom = 3;
        } else if(from.equals("MER")){
            dayFrom = 4;
        } else if(from.equals("GIO")){
            dayFrom = 5;
        } else if(from.equals("VEN")){
            dayFrom = 6;
        } else if(from.equals("SAB")){
            dayFrom = 7;
        } else if(from.equals("DOM")){
            dayFrom = 1;
        }

        if (to.equals("LUN")) {
            dayTo = 2;
        } else if(to.equals("MAR")){
            dayTo = 3;
        } else if(to.equals("MER")){
            dayTo = 4;
        } else if(to.equals("GIO")){
            dayTo = 5;
        } else if(to.equals("VEN")){
            dayTo = 6;
        } else if(to.equals("SAB")){
            dayTo = 7;
        } else if(to.equals("DOM")){
            dayTo = 1;
        }

        // The title collapses to one day when both ends match and otherwise joins them. For
        // example, ["LUN","SAB","08:30","20:00"] gives title LUN - SAB, dayFrom 2, dayTo 7 and
        // hours 08:30 - 20:00.
        if(from.equals(to)) {
            title = from;

        } else {
            title = from + " - " + to;
        }

        from = jsonArray.getString(2);
        to = jsonArray.getString(3);

        hoursFrom = from;
        hoursTo = to;

        hours = hoursFrom + " - " + hoursTo;

        // SUNDAY applies only when both days are the same string reading dom in any letter case; a
        // range ending on DOM is still WEEK.
        if(title.toLowerCase(Locale.getDefault()).equals("dom")) {
            type = Type.SUNDAY;
        } else {
            type = Type.WEEK;
        }

    }

}
