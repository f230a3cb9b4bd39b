/*
 * Small entry points for the security screens: a SecurityChecker built on the application object,
 * and the check-list row names read from resources.
 */
package speedtest.networksecurity.internetspeedbooster.app.security;

import android.content.Context;

import com.fly.speedbooster.R;

import speedtest.networksecurity.internetspeedbooster.NetBoosterApp;
import speedtest.networksecurity.internetspeedbooster.security.SecurityChecker;

public class SecurityHelper {

    public static SecurityChecker createChecker(boolean wifi) {
        // Uses the application instance, so NetBoosterApp.onCreate must have run; wifi decides
        // whether the encryption check looks at the access point at all.
        return new SecurityChecker(NetBoosterApp.getInstance(), wifi);
    }

    /**
     * One name per check-list row: the checks use the first rows, row 6 is the download test and
     * row 7 the upload test.
     */
    public static String[] getItemNames(Context context) {
        return context.getResources().getStringArray(R.array.check_item_names);
    }
}
