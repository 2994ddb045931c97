/*
 * Static getters and setters over one private SharedPreferences file named "talviza", looked up
 * through the application instance on every call. Every setter writes with apply, which updates
 * the in-memory values at once and saves to disk in the background, so a getter called right after
 * a setter already sees the new value. Absent values fall back to "" for strings, "0" for the
 * balance, 0 for seconds and false for flags.
 */
package com.talviza.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talviza.DiwaliSpecialApplication;

import java.io.IOException;

/**
 * The app's stored settings: the signed-in user, the balance, the ad keys and seconds, and the
 * rating dialog state.
 */
public class Preferences {

    /**
     * Android returns the same SharedPreferences object for a name within a process, so looking it
     * up on each call keeps all edits together.
     */
    private static SharedPreferences preferences() {
        return DiwaliSpecialApplication.getInstance().getSharedPreferences("talviza", Context.MODE_PRIVATE);
    }

    private static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    private static void setString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getIsSkipUser() {
        return preferences().getBoolean("isSkipUser", false);
    }

    public static void setIsSkipUser(boolean isSkipUser) {
        preferences().edit().putBoolean("isSkipUser", isSkipUser).apply();
    }

    public static String getUserId() {
        return getString("userId", "");
    }

    public static void setUserId(String userId) {
        setString("userId", userId);
    }

    /** The user details JSON that the login stored. */
    public static String getUserDetails() throws ClassNotFoundException, IOException {
        return getString("userDetails", "");
    }

    public static void setUserDetails(String userDetails) {
        setString("userDetails", userDetails);
    }

    /**
     * The balance is stored as the string the caller gives, and is read back in the same form.
     */
    public static String getMainBalance() {
        return getString("mainBalance", "0");
    }

    public static void setMainBalance(String mainBalance) {
        setString("mainBalance", mainBalance);
    }

    /**
     * Utils.showFullscreenSpecificMinuteLoad multiplies this by 1000 to get its delay in
     * milliseconds, so the default 0 shows the ad at the next main-loop turn.
     */
    public static long getMinSecond() {
        return preferences().getLong("minSecond", 0);
    }

    public static void setMinSecond(Long minSecond) {
        preferences().edit().putLong("minSecond", minSecond).apply();
    }

    public static void setMaxSecond(Long maxSecond) {
        preferences().edit().putLong("maxSecond", maxSecond).apply();
    }

    /**
     * Utils.adId parses each key string as a JSON array of ad unit ids. Key1/Key2 feed banner1,
     * Key5/Key6 feed banner and Key3/Key4 feed full-screen ads, and the second key of a pair is
     * used only when the first has no id at the index.
     */
    public static String getKey1() { return getString("Key1", ""); }
    public static String getKey2() { return getString("Key2", ""); }
    public static String getKey3() { return getString("Key3", ""); }
    public static String getKey4() { return getString("Key4", ""); }
    public static String getKey5() { return getString("Key5", ""); }
    public static String getKey6() { return getString("Key6", ""); }

    public static void setKey1(String key) { setString("Key1", key); }
    public static void setKey2(String key) { setString("Key2", key); }
    public static void setKey3(String key) { setString("Key3", key); }
    public static void setKey4(String key) { setString("Key4", key); }
    public static void setKey5(String key) { setString("Key5", key); }
    public static void setKey6(String key) { setString("Key6", key); }

    /** The day (yyyyMMdd) that the rating dialog was last put off to. */
    public static String getRatingDateDialog() {
        return getString("ratingDate", "");
    }

    public static void setRatingDateDialog(String date) {
        setString("ratingDate", date);
    }

    /** True once the user went to the store from the rating dialog. */
    public static boolean getRatingDialogOpenClose() {
        return preferences().getBoolean("ratingDone", false);
    }

    public static void setRatingDialogOpenClose(boolean done) {
        preferences().edit().putBoolean("ratingDone", done).apply();
    }
}
