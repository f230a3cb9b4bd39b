/*
 * A checker is built with whether the phone is on Wi-Fi, given a listener, and then started; stop
 * only sets a flag. The loop reads that flag before each check, so a check already running
 * completes and reports finished, and the next one reports stopped instead of starting. Each
 * check's pass or fail reaches the listener wrapped in a SecurityResult.
 */
package speedtest.networksecurity.internetspeedbooster.security;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import speedtest.networksecurity.internetspeedbooster.netspeed.core.SpeedTestConfig;

/**
 * Runs the scan's checks one after another on a background thread. Check 0 passes unless the
 * connected Wi-Fi is open (on mobile data it passes); check 1 passes when the speed-test server
 * answers.
 */
public class SecurityChecker {

    public static final int CHECK_ENCRYPTION = 0;
    /**
     * Number of checks the loop runs; index 0 is encryption and any other index is the server
     * check.
     */
    private static final int CHECK_COUNT = 2;

    private final Context context;
    private final boolean wifi;
    private SecurityCheckListener listener;
    /**
     * volatile so a stop made on the caller's thread is seen by the running loop.
     */
    private volatile boolean stopped;

    public SecurityChecker(Context context, boolean wifi) {
        // Keeps the application context rather than the caller's, so holding a checker holds no
        // activity.
        this.context = context.getApplicationContext();
        this.wifi = wifi;
    }

    public void setListener(SecurityCheckListener listener) {
        this.listener = listener;
    }

    public int getCheckCount() {
        return CHECK_COUNT;
    }

    public void start() {
        // Cleared here so a checker stopped earlier can be started again.
        stopped = false;
        com.dianxinos.library.f.c_2.a(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < CHECK_COUNT; i++) {
                    if (stopped) {
                        // Only the check about to run is reported stopped; later indexes get no
                        // event at all.
                        listener.onCheckStopped(i);
                        return;
                    }
                    listener.onCheckStarted(i);
                    boolean passed = i == CHECK_ENCRYPTION ? isWifiEncrypted() : isServerAnswering();
                    listener.onCheckFinished(i, new SecurityResult(passed));
                }
            }
        });
    }

    public void stop() {
        stopped = true;
    }

    /**
     * The connected access point is looked up among the scan results by BSSID; one that is not
     * listed there cannot be told open.
     */
    boolean isWifiEncrypted() {
        if (!wifi) {
            return true;
        }
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String bssid = wm.getConnectionInfo().getBSSID();
        // getScanResults holds the access points from the last scan; e.g. capabilities
        // "[WPA2-PSK-CCMP][ESS]" match the pattern and count as encrypted, while "[ESS]" alone
        // does not.
        for (ScanResult result : wm.getScanResults()) {
            if (result.BSSID != null && result.BSSID.equals(bssid)) {
                // matches must cover the whole string, hence the leading and trailing ".*".
                return result.capabilities != null
                        && result.capabilities.matches(".*(WEP|WPA|PSK|EAP|SAE|OWE).*");
            }
        }
        return true;
    }

    boolean isServerAnswering() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(SpeedTestConfig.getDownloadUrl()).openConnection();
            // Connect and read each wait up to 3 s, so a silent server fails this check after
            // roughly 6 s.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            int code = conn.getResponseCode();
            // Only 2xx and 3xx codes count as answering; e.g. 204 passes and 404 or 500 fails.
            return code >= 200 && code < 400;
        } catch (IOException e) {
            // Any I/O failure, a malformed URL, a timeout or an unreachable host alike, counts as
            // not answering.
            return false;
        } finally {
            // Runs on every path, so the connection is released whether or not a code came back.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
