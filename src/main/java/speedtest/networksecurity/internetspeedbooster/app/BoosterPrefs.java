/*
 * Static accessors over a private preferences file named "booster", holding a protection flag and
 * the time of the last boost; each call opens the file afresh, and every write goes through apply.
 */
package speedtest.networksecurity.internetspeedbooster.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The network booster's state: whether protection is on, and when the last boost ran.
 */
public class BoosterPrefs {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("booster", Context.MODE_PRIVATE);
    }

    public static boolean isProtectEnabled(Context context) {
        // Reads false until a value has been stored once.
        return getPrefs(context).getBoolean("protect_enabled", false);
    }

    public static void setProtectEnabled(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean("protect_enabled", enabled).apply();
    }

    public static long getBoostTime(Context context) {
        // Reads 0 until a time has been stored.
        return getPrefs(context).getLong("boost_time", 0L);
    }

    public static void setBoostTime(Context context, long time) {
        // apply updates the in-memory copy at once and writes the file later, so a read right
        // after this sees the new time.
        getPrefs(context).edit().putLong("boost_time", time).apply();
    }
}
