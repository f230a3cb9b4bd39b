/*
 * Sits between a test and a screen's callback. Every event first checks the volatile cancelled
 * flag, so once a cancel is seen no further event reaches the screen.
 */
package speedtest.networksecurity.internetspeedbooster.netspeed.core;

/**
 * Passes a test's events on to the screen's callback until the test is cancelled.
 */
public class SpeedTestMonitor implements SpeedTestListener {

    private final SpeedTestCallback callback;
    /**
     * volatile so a cancel set on one thread is seen at once by the worker and timer threads
     * reporting events.
     */
    private volatile boolean cancelled;

    public SpeedTestMonitor(SpeedTestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        if (!cancelled) {
            callback.onStart();
        }
    }

    /**
     * Connection is not passed on, as the callback has no such event.
     */
    @Override
    public void onConnected() {
    }

    @Override
    public void onError(String errorMessage) {
        if (!cancelled) {
            callback.onError(errorMessage);
        }
    }

    @Override
    public void onProgress(float progressPercent, float speed) {
        if (!cancelled) {
            callback.onProgress(progressPercent, speed);
        }
    }

    @Override
    public void onComplete(float averageSpeed) {
        if (!cancelled) {
            // The listener's onComplete maps to the callback's onFinish.
            callback.onFinish(averageSpeed);
        }
    }

    @Override
    public void setCancelled(boolean cancelled) {
        // Setting it back to false lets events through again.
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
