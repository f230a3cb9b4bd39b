/*
 * Drives three result modules on the scan screen, each a DuProgressBar ring and a TextView found
 * by the same ids inside its own container. A start call sets a ring sweeping for an expected
 * time, and the matching result call writes the text and completes the sweep. The security text
 * comes from the security_state_names array, indexed by the state's ordinal.
 */
package speedtest.networksecurity.internetspeedbooster.app.security;

import android.view.View;
import android.widget.TextView;

import com.fly.speedbooster.R;

import speedtest.networksecurity.internetspeedbooster.speed.core.SpeedFormatter;

/**
 * Binds the modules panel: security, download and upload, each a progress ring and a value.
 */
public class SecurityResultBinder {

    /**
     * A speed test takes 11 ticks of 500 ms.
     */
    private static final long SPEED_TEST_MS = 11 * 500L;

    private final Module security;
    private final Module download;
    private final Module upload;

    public SecurityResultBinder(View modules) {
        security = new Module(modules.findViewById(R.id.module_security));
        download = new Module(modules.findViewById(R.id.module_download));
        upload = new Module(modules.findViewById(R.id.module_upload));
    }

    public void startSecurityScan(long duration) {
        security.ring.startProgress(duration);
    }

    public void setSecurityState(SecurityState state) {
        bindState(state);
    }

    public void bindState(SecurityState state) {
        String[] names = security.value.getResources().getStringArray(R.array.security_state_names);
        // The array must list its names in the enum's declared order, Safe, Unencrypted,
        // Unavailable, or a state shows the wrong text.
        security.value.setText(names[state.ordinal()]);
        security.ring.completeSweep();
    }

    public void startDownload() {
        // 11 ticks of 500 ms give the ring a 5500 ms sweep.
        download.ring.startProgress(SPEED_TEST_MS);
    }

    public void setDownloadSpeed(float speed) {
        download.showSpeed(speed);
    }

    public void startUpload() {
        upload.ring.startProgress(SPEED_TEST_MS);
    }

    public void setUploadSpeed(float speed) {
        upload.showSpeed(speed);
    }

    private static class Module {
        final DuProgressBar ring;
        final TextView value;

        Module(View view) {
            ring = (DuProgressBar) view.findViewById(R.id.ring);
            value = (TextView) view.findViewById(R.id.value);
        }

        void showSpeed(float speed) {
            // 128 KB/s is where SpeedFormatter switches to Mb/s, so the unit here must change at
            // the same value: 200 KB/s shows "1.6 Mb/s", while 100 KB/s shows "800.0 Kb/s".
            value.setText(SpeedFormatter.formatSpeed(speed) + (speed >= 128.0F ? " Mb/s" : " Kb/s"));
            ring.completeSweep();
        }
    }
}
