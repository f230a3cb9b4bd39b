/*
 * Static settings holder: the download URL sits in a volatile field, so threads running a test see
 * the value init last read, while the test type is read from preferences on every call.
 */
package speedtest.networksecurity.internetspeedbooster.netspeed.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The speed test's settings, kept in the "speed_test" preferences: "download_url", the file that
 * the download test streams, and "test_type" (see SpeedTester). Until init has read the saved URL,
 * the default holds: the "speedtest.download.url" system property, else a server on this machine.
 */
public class SpeedTestConfig {

    public static final String PREFS_NAME = "speed_test";
    public static final String KEY_DOWNLOAD_URL = "download_url";
    public static final String KEY_TEST_TYPE = "test_type";

    /**
     * Read once when the class loads, so setting the property later has no effect.
     */
    private static final String DEFAULT_DOWNLOAD_URL =
            System.getProperty("speedtest.download.url", "http://localhost:8080/speedtest.bin");

    private static volatile String downloadUrl = DEFAULT_DOWNLOAD_URL;

    public static void init(Context context) {
        // Call once a Context exists and before any test or check reads getDownloadUrl; with
        // nothing saved, the field keeps the default.
        downloadUrl = getPrefs(context).getString(KEY_DOWNLOAD_URL, DEFAULT_DOWNLOAD_URL);
    }

    public static String getDownloadUrl() {
        return downloadUrl;
    }

    public static int getTestType(Context context) {
        // 2 is used when no type has been saved.
        return getPrefs(context).getInt(KEY_TEST_TYPE, 2);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
