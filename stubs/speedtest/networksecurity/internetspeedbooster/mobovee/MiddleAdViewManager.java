/*
 * Stand-in for the ad service, which is not rebuilt here. There is no ad network: a request ends
 * with no ad, the panel stays empty, and the callback runs on the main thread, as it does when an
 * ad fails to load, so the page shows its own content.
 */
package speedtest.networksecurity.internetspeedbooster.mobovee;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MiddleAdViewManager {

    private Runnable onDone;

    public MiddleAdViewManager(Context context, Runnable onDone) {
        this.onDone = onDone;
    }

    public void showIn(FrameLayout panel) {
    }

    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onDone != null) {
                    onDone.run();
                }
            }
        });
    }

    public void registerAndLoad() {
    }

    public void release() {
        onDone = null;
    }
}
