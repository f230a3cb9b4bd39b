/*
 * Implemented by the screens; SpeedTestMonitor calls these, mapping the listener's onComplete to
 * onFinish and dropping onConnected.
 */
package speedtest.networksecurity.internetspeedbooster.netspeed.core;

/**
 * What a screen hears of a download or upload test. Speeds are in KB/s.
 */
public interface SpeedTestCallback {

    void onStart();

    void onError(String errorMessage);

    void onProgress(float progressPercent, float speedInBytes);

    void onFinish(float avgSpeed);
}
