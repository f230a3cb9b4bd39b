/*
 * Stores and reads the chosen language code in a private preferences file named "settings". The
 * SharedPreferences object is cached in a static field on first use.
 */
package speedtest.networksecurity.internetspeedbooster.app.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class SettingsPreferences {

    private static SharedPreferences prefs = null;

    private static SharedPreferences getPrefs( Context context ) {
        if( prefs == null ) {
            prefs = context.getSharedPreferences( "settings", Context.MODE_PRIVATE );
        }
        return prefs;
    }

    public static String getSavedLanguage( Context context ){
        // Until a code is saved, this returns the default locale's country, which LanguageHelper
        // treats as nothing chosen.
        return getPrefs(context).getString("key_now_language", Locale.getDefault().getCountry());
    }

    public static void saveLanguage( Context context, String nowLanguage ){
        getPrefs(context).edit().putString("key_now_language", nowLanguage).apply();
    }

}
