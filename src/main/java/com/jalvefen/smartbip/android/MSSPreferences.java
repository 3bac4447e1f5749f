/*
 * Stores user, session, version and scanner settings as key-value pairs in one SharedPreferences
 * file. Each accessor reopens the file by name, and each setter commits synchronously, so a later
 * read sees the new value at once. Booleans are kept as the ints 1 or 0. Unset strings read as
 * null and unset ints as 0, unless a getter passes its own default.
 */
package com.jalvefen.smartbip.android;

import android.content.Context;
import android.content.SharedPreferences;

public class MSSPreferences {

    private final static String preferences_file = "shared_preferences.ini";

    private final Context context;

    public MSSPreferences(Context context) {
        this.context = context;
    }

    public String getUsername() {
        // Both names default to "", so with nothing stored the result is "". Example: first name
        // "Ann" with no last name gives "Ann " and trims to "Ann".
        String firstname = getUserFirstname();
        String lastname = getUserLastname();
        return (firstname + " " + lastname).trim();
    }

    public String getUserFirstname() {
        return getStringValue("user_firstname", "");
    }

    public void setUserFirstname(String value) {
        setStringValue("user_firstname", value);
    }

    public String getUserLastname() {
        return getStringValue("user_lastname", "");
    }

    public void setUserLastname(String value) {
        setStringValue("user_lastname", value);
    }

    public String getUserCard() {
        // Returns null if no card was ever stored.
        return getStringValue("user_card");
    }

    public void setUserCard(String value) {
        setStringValue("user_card", value);
    }

    public String getUserEmail() {
        return getStringValue("user_email");
    }

    public void setUserEmail(String value) {
        setStringValue("user_email", value);
    }

    public String getAppId() {
        return getStringValue("app_id");
    }

    public void setAppId(String appId) {
        setStringValue("app_id", appId);
    }

    public void deleteAppId() {
        SharedPreferences settings = this.context
                .getSharedPreferences(preferences_file, 0);
        SharedPreferences.Editor editor = settings.edit();
        // Removing the key, rather than storing an empty value, makes getAppId return null again.
        editor.remove("app_id");
        editor.commit();
    }

    public int getBasketId() {
        // Returns 0 when no basket id was stored.
        return getIntValue("basket_id");
    }

    public void setBasketId(int basketId) {
        setIntValue("basket_id", basketId);
    }

    public int getProgrId() {
        return getIntValue("progr_id");
    }

    public void setProgrId(int progrId) {
        setIntValue("progr_id", progrId);
    }


    public void setEncryptedConnectionCode(String data) {
        setStringValue("connection_code", data);
    }

    public String getEncryptedConnectionCode() {
        return getStringValue("connection_code");
    }

    public void setRecordingLog(boolean value) {
        setIntValue("record_log", value ? 1 : 0);
    }

    public boolean isRecordingLog() {
        // Logging defaults to on when never set; only the stored value 1 counts as true.
        return getIntValue("record_log", 1) == 1;
    }

    public void setCameraContinuousFocus(boolean value) {
        setIntValue("camera_continuous_focus", value ? 1 : 0);
    }

    public boolean isCameraContinuousFocus() {
        // Defaults to off; only the value 1 enables it.
        return getIntValue("camera_continuous_focus", 0) == 1;
    }

    public void setCameraHorizontalScan(boolean value) {
        setIntValue("camera_horizontal_scan", value ? 1 : 0);
    }

    public boolean isCameraHorizontalScan() {
        return getIntValue("camera_horizontal_scan", 0) == 1;
    }

    public int getVersionCode() {
        return getIntValue("version_code");
    }

    public void setVersionCode(int value) {
        setIntValue("version_code", value);
    }

    public String getVersionName() {
        return getStringValue("version_name");
    }

    public void setVersionName(String value) {
        setStringValue("version_name", value);
    }

    public String getVersionDescription() {
        // With nothing stored this yields "null (0)", because string concatenation prints a null
        // name as "null".
        return getVersionName() + " (" + getVersionCode() + ")";
    }

    public boolean getMultiScannerContinuousModeEnabled() {
        // Continuous mode defaults to enabled when never set.
        return getIntValue("multi_scan_continuous_mode", 1) == 1;
    }

    public void setMultiScannerContinuousModeEnabled(boolean value) {
        setIntValue("multi_scan_continuous_mode", value ? 1 : 0);
    }

    public String getSmartlistId() {
        return getStringValue("smartlist_id");
    }

    public void setSmartlistId(String value) {
        setStringValue("smartlist_id", value);
    }

    public boolean askMessageNoAutofocus() {
        // Returns true until the user turns the message off, because the default is 1.
        return getIntValue("ask_no_autofocus_message", 1) == 1;
    }

    public void setAskMessageNoAutofocus(boolean value) {
        setIntValue("ask_no_autofocus_message", value ? 1 : 0);
    }

    public void reset() {
        SharedPreferences settings = this.context
                .getSharedPreferences(preferences_file, 0);
        // Clears every key in the file, including app id and connection code, and commits
        // synchronously.
        settings.edit().clear().commit();
    }

    private String getStringValue(String name) {
        return getStringValue(name, null);
    }

    private String getStringValue(String name, String defValue) {
        SharedPreferences settings = this.context
                .getSharedPreferences(preferences_file, 0);
        return settings.getString(name, defValue);
    }

    private void setStringValue(String name, String value) {
        SharedPreferences settings = this.context
                .getSharedPreferences(preferences_file, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(name, value);
        editor.commit();
    }

    private int getIntValue(String name) {
        return getIntValue(name, 0);
    }

    private int getIntValue(String name, int defValue) {
        SharedPreferences settings = this.context
                .getSharedPreferences(preferences_file, 0);
        return settings.getInt(name, defValue);
    }

    private void setIntValue(String name, int value) {
        SharedPreferences settings = this.context
                .getSharedPreferences(preferences_file, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(name, value);
        editor.commit();
    }

}
