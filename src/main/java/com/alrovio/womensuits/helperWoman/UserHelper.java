/*
 * Keeps the sticker category flags and one "check" string in a single private SharedPreferences
 * file, reached through a static application Context. setContext must run before any other call,
 * since prefs() dereferences appContext and throws NullPointerException while it is null. Each
 * category getter only passes a fixed key to getOptionVisibility, so a flag written with
 * setOptionVisibility under the same key is the value that getter returns. Writes use apply(), so
 * later reads see them at once while the disk write happens in the background.
 */
package com.alrovio.womensuits.helperWoman;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored user choices. Each sticker category flag is 1 (the default) while its images are not
 * downloaded, which shows the download badge, and 0 once they are. A flag's key is its category's
 * folder on the image server.
 */
public class UserHelper {
    private static final String PREFS_NAME = "women_suits_prefs";
    private static Context appContext;

    public static void setContext(Context context) {
        // The application Context is stored rather than the caller's, so this static field never
        // keeps an Activity alive.
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getOptionVisibility(String key) {
        return prefs().getInt(key, 1);
    }

    public static void setOptionVisibility(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getCheck() {
        // Until setCheck stores another value this returns "No"; FaceCutDisplayTest expects "Yes"
        // after its instruction box is ticked.
        return prefs().getString("check", "No");
    }

    public static void setCheck(String check) {
        prefs().edit().putString("check", check).apply();
    }

    public static int getCapOptionVisibility() {
        return getOptionVisibility("cap");
    }

    public static int getHairOptionVisibility() {
        return getOptionVisibility("hair");
    }

    public static int getCrownOptionVisibility() {
        return getOptionVisibility("crown");
    }

    public static int getFlowerOptionVisibility() {
        return getOptionVisibility("flower");
    }

    public static int getNecklaceOptionVisibility() {
        return getOptionVisibility("necklace");
    }

    public static int getLipsOptionVisibility() {
        return getOptionVisibility("lips");
    }

    public static int getEyebrowOptionVisibility() {
        return getOptionVisibility("eyebrow");
    }

    public static int getEyelashOptionVisibility() {
        return getOptionVisibility("eyelash");
    }

    public static int getTattoosOptionVisibility() {
        return getOptionVisibility("tatto");
    }
}
