/*
 * Picks and applies one of sixteen colour themes, reading the chosen code as an int under "theme"
 * in the "unum_session" preferences, with ROSE as the default. changeToTheme saves a new choice
 * through Session and restarts the activity. refreshTheme compares the activity's themeCode
 * attribute with the stored code and restarts only when they differ. Both paths end in
 * onActivityCreateSetTheme, which maps a code to a base style plus a colour style.
 */
package com.ralrivio.android.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;

import com.ralrivio.android.network.session.Session;

public class ThemeChanger {
    private static int AppTheme;
    public static final String APP_PREF = "unum_session";
    private static final String UNUM_DEFAULT_THEME = "theme";
    /**
     * Codes 0–7 are light themes and 8–15 are their dark versions in the same order, so a dark
     * code is its light code plus 8. For example, GOLD is 2 and GOLD_DARK is 10.
     */
    public static final int ROSE = 0;
    public static final int SKY = 1;
    public static final int GOLD = 2;
    public static final int CHARCOAL = 3;
    public static final int PLUM = 4;
    public static final int MINT = 5;
    public static final int ORANGEDREAM = 6;
    public static final int LAVANDER = 7;
    public static final int ROSE_DARK = 8;
    public static final int SKY_DARK = 9;
    public static final int GOLD_DARK = 10;
    public static final int CHARCOAL_DARK = 11;
    public static final int PLUM_DARK = 12;
    public static final int MINT_DARK = 13;
    public static final int ORANGEDREAM_DARK = 14;
    public static final int LAVANDER_DARK = 15;

    /**
     * Finishes the activity and launches a new instance of the same class, so the new theme takes
     * effect when the activity is recreated; the views of the current instance are not restyled.
     */
    public static void changeToTheme(Activity activity, int theme) {
        AppTheme = theme;

        Session.setDefaulTheme(activity, AppTheme);

        activity.finish();

        activity.startActivity(new Intent(activity, activity.getClass()));
    }


    /**
     * Applies the code stored in preferences through onActivityCreateSetTheme.
     */
    public static void changeTheme(Activity activity) {
        TypedValue t = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.themeCode, t, true);
        onActivityCreateSetTheme(activity, getUNUM_DEFAULT_THEME(activity));
    }

    public static void refreshTheme(Activity activity) {
        TypedValue t = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.themeCode, t, true);
        // Compares the themeCode attribute's data, as an int, with the stored code. If they
        // differ, the stored theme is applied and the activity restarts; if they match, nothing
        // happens.
        if (t.data != getUNUM_DEFAULT_THEME(activity)) {
            changeTheme(activity);
            activity.finish();
            activity.startActivity(new Intent(activity, activity.getClass()));
        }
    }

    /**
     * Returns ROSE (0) when nothing is stored under the key.
     */
    public static int getUNUM_DEFAULT_THEME(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        return sharedPref.getInt(UNUM_DEFAULT_THEME, ThemeChanger.ROSE);
    }

    /**
     * Each case first forces a base style onto the activity theme, AppTheme for light codes and
     * ThemeDark for dark ones, and then sets the colour style; for example, code 10 gives
     * ThemeDark plus GoldDark. Codes outside 0–15 fall back to the light Rose theme. Call this
     * before views are inflated, because Android applies setTheme only to views created after it.
     */
    public static void onActivityCreateSetTheme(Activity activity, int theme) {
        switch (theme) {
            case ROSE:
                activity.getTheme().applyStyle(R.style.AppTheme, true);
                activity.setTheme(R.style.Rose);
                break;

            case SKY:
                activity.getTheme().applyStyle(R.style.AppTheme, true);
                activity.setTheme(R.style.Sky);
                break;
            case GOLD:
                activity.getTheme().applyStyle(R.style.AppTheme, true);
                activity.setTheme(R.style.Gold);
                break;
            case CHARCOAL:
                activity.getTheme().applyStyle(R.style.AppTheme, true);
                activity.setTheme(R.style.Charcoal);
                break;
            case PLUM:
                activity.getTheme().applyStyle(R.style.AppTheme, true);
                activity.setTheme(R.style.Plum);
                break;
            case MINT:
                activity.getTheme().applyStyle(R.style.AppTheme, true);
                activity.setTheme(R.style.Mint);
                break;
            case ORANGEDREAM:
                activity.getTheme().applyStyle(R.style.AppTheme, true);
                activity.setTheme(R.style.OrangeDream);
                break;
            case LAVANDER:
                activity.getTheme().applyStyle(R.style.AppTheme, true);
                activity.setTheme(R.style.Lavander);
                break;
            case ROSE_DARK:
                activity.getTheme().applyStyle(R.style.ThemeDark, true);
                activity.setTheme(R.style.RoseDark);
                break;
            case SKY_DARK:
                activity.getTheme().applyStyle(R.style.ThemeDark, true);
                activity.setTheme(R.style.SkyDark);
                break;

            case GOLD_DARK:
                activity.getTheme().applyStyle(R.style.ThemeDark, true);
                activity.setTheme(R.style.GoldDark);
                break;
            case CHARCOAL_DARK:
                activity.getTheme().applyStyle(R.style.ThemeDark, true);
                activity.setTheme(R.style.CharcoalDark);
                break;
            case PLUM_DARK:
                activity.getTheme().applyStyle(R.style.ThemeDark, true);
                activity.setTheme(R.style.PlumDark);
                break;
            case MINT_DARK:
                activity.getTheme().applyStyle(R.style.ThemeDark, true);
                activity.setTheme(R.style.MintDark);
                break;
            case ORANGEDREAM_DARK:
                activity.getTheme().applyStyle(R.style.ThemeDark, true);
                activity.setTheme(R.style.OrangeDreamDark);
                break;
            case LAVANDER_DARK:
                activity.getTheme().applyStyle(R.style.ThemeDark, true);
                activity.setTheme(R.style.LavanderDark);
                break;
            default:
                activity.getTheme().applyStyle(R.style.AppTheme, true);
                activity.setTheme(R.style.Rose);
                break;
        }
    }
}
