/*
 * Maps between a saved language code and a Locale, and applies that Locale to a context's
 * resources. The code and name arrays come from app resources and are cached on first use; index i
 * of each must line up with locales[i]. initLanguage settles currentLanguage and the saved code,
 * while applyLocale picks a locale from the saved code. Both read the saved code through
 * SettingsPreferences.
 */
package speedtest.networksecurity.internetspeedbooster.app.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.fly.speedbooster.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import speedtest.networksecurity.internetspeedbooster.NetBoosterApp;
import speedtest.networksecurity.internetspeedbooster.common.util.LogUtil;

public class LanguageHelper {

    final static Locale locales[] = { new Locale( "en" ), new Locale( "in" ),
            new Locale( "de" ), new Locale( "es" ), new Locale( "es", "US" ), new Locale( "fr" ), new Locale( "it" ),
            new Locale( "pt", "BR" ), new Locale( "pt" ), new Locale( "pl" ), new Locale( "ru" ), new Locale( "tr" ),
            new Locale( "vi" ), new Locale( "th" ), new Locale( "ar" ),new Locale( "ja" ), new Locale( "ko" ),Locale.SIMPLIFIED_CHINESE,Locale.TRADITIONAL_CHINESE };

    private static String[] countryCodes;
    private static String[] languageNames;

    private static final int localeCount = locales.length;
    static String currentLanguage = null;

    private static boolean fallbackApplied = false;

    static String getCountryCode( int position ) {
        if(countryCodes == null){
            countryCodes = NetBoosterApp.getInstance().getResources().getStringArray(R.array.languageCountryList);
        }
        return countryCodes[position];
    }

    static String getLanguageName( int position ) {
        // The names are cached on first call and never reloaded here, so they stay in whatever
        // locale was active at that time.
        if(languageNames == null){
            languageNames = NetBoosterApp.getInstance().getResources().getStringArray(R.array.languageNameList);
        }
        return languageNames[position];
    }

    static List<String> getLanguageNames(){
        if(languageNames == null){
            languageNames = NetBoosterApp.getInstance().getResources().getStringArray(R.array.languageNameList);
        }
        return Arrays.asList(languageNames);
    }

    private static boolean hasCountryChanged( Context context ) {
        Locale defLocale = Locale.getDefault();
        String defCountry = defLocale.getCountry();

        // True whenever the saved code differs from the device country. With nothing saved, the
        // getter returns that country, so the result is false.
        return !defCountry.equals( SettingsPreferences.getSavedLanguage( context ) );
    }

    private static Locale findMatchingLocale( Context context ) {
        // If the saved code equals the device country, this returns false and the resources'
        // current locale is returned unchanged. Otherwise the first code in the array equal to the
        // saved one picks the locale at the same index, and no match also falls back to the
        // current locale.
        if( hasCountryChanged( context ) ) {
            for( int i = 0; i < localeCount; i++ ) {
                if( SettingsPreferences.getSavedLanguage( context ).equals( getCountryCode( i ) ) ) {
                    return locales[i];
                }
            }

        }
        return context.getResources().getConfiguration().locale;
    }

    static void setLocale( Context context, Locale locale ) {
        updateConfiguration( context, locale );
    }

    public static Configuration applyLocale( Context context ) {
        Locale locale = findMatchingLocale( context );

        return updateConfiguration( context, locale );
    }

    private static Configuration updateConfiguration( Context context, Locale newLocale ) {
        Resources res = context.getResources();
        // Returns null when the context has no resources, and returns the existing Configuration
        // when the locale already matches, so repeated calls do no update.
        if( res == null )
            return null;

        Configuration cfg = res.getConfiguration();

        if( newLocale.equals( cfg.locale ) ) {
            return cfg;
        }
        LogUtil.log("LanguageHelper","update locale from " + cfg.locale + " to " + newLocale);

        // The current configuration is copied so that only the locale differs, then pushed into
        // the resources along with their display metrics.
        Configuration newCfg = new Configuration( cfg );
        newCfg.locale = newLocale;
        res.updateConfiguration( newCfg, res.getDisplayMetrics() );

        return newCfg;
    }

    static void initLanguage() {

        /*Try saved language; the unsaved default, the device's country (e.g. "AR"), is no language code*/
        String savedLanguage = SettingsPreferences.getSavedLanguage( NetBoosterApp.getInstance() );
        for( int i = 0; i < localeCount; i++ ) {
            // The first pass accepts the saved code only when it differs from the device country
            // and matches a known code, and then saves it again.
            if( hasCountryChanged( NetBoosterApp.getInstance() ) && savedLanguage.equalsIgnoreCase( getCountryCode( i ) ) ) {
                currentLanguage = getLanguageName( i );

                SettingsPreferences.saveLanguage( NetBoosterApp.getInstance(), getCountryCode( i ) );
                break;
            }
        }

        if( TextUtils.isEmpty( currentLanguage ) ) {
            /*Try to detect locale language*/
            String defDisplayLanguage = Locale.getDefault().getDisplayLanguage();

            // Locale.getDisplayLanguage names the language in the default locale, so a match needs
            // an array entry spelled that way, ignoring case. currentLanguage then keeps the
            // system's spelling.
            for( int i = 0; i < localeCount; i++ ) {
                if( defDisplayLanguage.equalsIgnoreCase( getLanguageName( i ) ) ) {
                    currentLanguage = defDisplayLanguage;
                    SettingsPreferences.saveLanguage( NetBoosterApp.getInstance(), getCountryCode( i ) );
                    fallbackApplied = true;
                    break;
                }
            }

            // When no display name matched, entry 0 becomes current and its code is saved.
            // fallbackApplied is static and stays true once set.
            if( !fallbackApplied ) {
                /*Use default language - English*/
                currentLanguage = getLanguageName( 0 );
                SettingsPreferences.saveLanguage( NetBoosterApp.getInstance(), getCountryCode( 0 ) );
                fallbackApplied = true;
            }
        }

    }


}
