/*
 * Converts a KB/s figure to the number shown next to its unit label.
 */
package speedtest.networksecurity.internetspeedbooster.speed.core;

/**
 * Speeds are measured in KB/s. The screens label a speed of 128 KB/s (1 Mb/s) or more as Mb/s and
 * a lower one as Kb/s; this gives the value in that unit, to one decimal.
 */
public class SpeedFormatter {

    public static float formatSpeed(float speed) {
        float bits = speed * 8f;
        float value = speed >= 128f ? bits / 1024f : bits;
        // e.g. 100 KB/s is 800 bits and shows 800.0; 200 KB/s is 1600 / 1024 = 1.5625 and shows
        // 1.6.
        return Math.round(value * 10f) / 10f;
    }
}
