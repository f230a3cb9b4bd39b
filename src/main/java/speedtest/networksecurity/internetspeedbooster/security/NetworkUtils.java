/*
 * Answers connectivity questions from the active network that ConnectivityManager reports,
 * treating a missing manager or no active network as disconnected. The Wi-Fi name comes from
 * WifiManager, and getNetworkName chooses between that SSID and the active network's type name.
 */
package speedtest.networksecurity.internetspeedbooster.security;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager gives null, which the callers read as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Connected on any other network, such as mobile data, gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The SSID of the connected Wi-Fi, without the quotes Android puts around it.
     */
    public static String getWifiSsid(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wm.getConnectionInfo().getSSID();
        // A lone quote character both starts and ends with a quote and would make substring(1, 0)
        // throw; length > 1 prevents that. e.g. "\"Home\"" becomes "Home", and an unquoted name is
        // returned as it is.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The Wi-Fi's SSID, else the kind of the active network (such as "MOBILE"), else "none".
     */
    public static String getNetworkName(Context context) {
        if (isWifiConnected(context)) {
            return getWifiSsid(context);
        }
        return getNetState(context);
    }

    public static String getNetState(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // getTypeName gives names like "WIFI" or "MOBILE"; "none" covers both no active network
        // and one not yet connected.
        return info != null && info.isConnected() ? info.getTypeName() : "none";
    }
}
