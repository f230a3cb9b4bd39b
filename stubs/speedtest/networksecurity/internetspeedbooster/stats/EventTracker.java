/*
 * Stand-in for the analytics service, which is not rebuilt here: an event is only logged.
 */
package speedtest.networksecurity.internetspeedbooster.stats;

import android.util.Log;

public class EventTracker {

    public static void sendEvent(int eventId, String data) {
        Log.i("EventTracker", "event " + eventId + " " + data);
    }
}
