/*
 * Keeps favorite location ids and per-country download flags in the default shared preferences.
 * Favorites are cached in a static list that is loaded lazily on first use. Every change is
 * written back as one comma-separated string.
 */
package nl.cylero.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PreferenceHelper {

    /**
     * Null means nothing is stored yet, or loading has not run yet.
     */
    private static List<Integer> sFavorites;

    private static void storeFavorites(Context ctx) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        String value = null;

        if (sFavorites == null)
            loadFavorites(ctx);

        // If there is still no list, null is stored for the key.
        if (sFavorites != null)
            value = TextUtils.join(",", sFavorites);

        sp.edit().putString("favorited_locations", value).apply();
    }

    public static void setDownloaded(Context ctx, String country, Boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        System.out.println("setting downloaded_"+country+" to "+value);
        sp.edit().putBoolean("downloaded_"+country, value).apply();
    }

    public static boolean hasDownloaded(Context ctx, String country) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sp.getBoolean("downloaded_"+country, false);
    }

    /**
     * Replaces the cache only when a stored value exists. For "3,17" it yields [3, 17]. The result
     * may be null.
     */
    public static List<Integer> loadFavorites(Context ctx) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        String oldvalue = sp.getString("favorited_locations", null);
        if (oldvalue != null) {
            sFavorites = new ArrayList<Integer>();
            String[] elements = oldvalue.split(",");
            for (String s : elements) {
                // An empty list is stored as an empty string
                if (!TextUtils.isEmpty(s))
                    sFavorites.add(Integer.parseInt(s));
            }
        }

        return sFavorites;
    }

    /**
     * Adds an id only once, and removing an id that is absent changes nothing.
     */
    public static void setFavorited(Context ctx, Integer locationId, boolean favorite) {

        if (sFavorites == null)
            loadFavorites(ctx);

        if (sFavorites == null) {
            if (favorite) {
                sFavorites = new ArrayList<Integer>();
                sFavorites.add(locationId);
            } else {
                return;
            }
        } else {
            if (favorite) {
                if (!sFavorites.contains(locationId))
                    sFavorites.add(locationId);
            } else {
                // locationId is an Integer, so this removes the matching value, not the element at
                // that index.
                sFavorites.remove(locationId);
            }
        }

        storeFavorites(ctx);
    }

    /**
     * False when no favorites have ever been stored.
     */
    public static boolean isFavorited(Context ctx, Integer locationId) {
        if (sFavorites == null)
            loadFavorites(ctx);

        return (sFavorites == null ? false : sFavorites.contains(locationId));
    }
}
