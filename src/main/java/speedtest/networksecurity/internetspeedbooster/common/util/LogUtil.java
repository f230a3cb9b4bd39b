/*
 * Thin wrappers that send a message to Android's log at info level for log and at debug level for
 * debug.
 */
package speedtest.networksecurity.internetspeedbooster.common.util;

import android.util.Log;

public class LogUtil {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
