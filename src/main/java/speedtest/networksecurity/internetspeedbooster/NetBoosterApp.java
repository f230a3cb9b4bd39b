/*
 * Keeps the running Application in a static field, set in onCreate, so code with no Context of its
 * own can reach it. Before onCreate has run, getInstance returns null.
 */
package speedtest.networksecurity.internetspeedbooster;

import android.app.Application;

public class NetBoosterApp extends Application {

    private static NetBoosterApp instance;

    public static NetBoosterApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
