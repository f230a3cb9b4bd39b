/*
 * Arithmetic on speed samples in KB/s: a plain mean, a clamp at zero and the derived upload
 * figure.
 */
package speedtest.networksecurity.internetspeedbooster.netspeed.core;

import java.util.List;

public class SpeedMath {

    /**
     * The upload test sends nothing: its samples are the download samples scaled by this share.
     */
    static final float UPLOAD_SHARE = 0.5f;

    public static float average(List<Float> samples) {
        // An empty list gives 0 instead of the NaN that 0 / 0 would give.
        if (samples.isEmpty()) {
            return 0f;
        }
        float sum = 0f;
        for (Float sample : samples) {
            sum += sample;
        }
        // e.g. samples 100, 200 and 300 sum to 600 and average 200; a null element fails when
        // unboxed.
        return sum / samples.size();
    }

    /**
     * The speed the gauge shows for a tick: a tick with no new bytes, or one measured across a
     * counter reset, shows 0 rather than a negative speed; a held average shows as it is.
     */
    public static float adjust(float speed) {
        return Math.max(speed, 0f);
    }

    public static float toUploadSpeed(float downloadSpeed) {
        // e.g. a download of 400 KB/s reports 200 KB/s up.
        return downloadSpeed * UPLOAD_SHARE;
    }
}
