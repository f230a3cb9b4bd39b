/*
 * The side a test drives; SpeedTestMonitor implements it, and setCancelled lets the caller silence
 * later events.
 */
package speedtest.networksecurity.internetspeedbooster.netspeed.core;

/**
 * Receives a test's events from its workers and its sampling timer. Speeds are in KB/s.
 */
public interface SpeedTestListener {

    void onStart();

    void onConnected();

    void onError(String errorMessage);

    void onProgress(float progressPercent, float speed);

    void onComplete(float averageSpeed);

    void setCancelled(boolean cancelled);
}
