/*
 * Runs the download speed test and derives upload results from its samples. startDownload builds a
 * DownloadSpeedTester of the configured type, wraps the callback in a SpeedTestMonitor and starts
 * the workers. startUpload replays that tester's samples, so it depends on a download having been
 * started first. The Handler is bound to the constructing thread, so the upload steps run on that
 * thread's looper.
 */
package speedtest.networksecurity.internetspeedbooster.speed;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import speedtest.networksecurity.internetspeedbooster.NetBoosterApp;
import speedtest.networksecurity.internetspeedbooster.netspeed.core.SpeedMath;
import speedtest.networksecurity.internetspeedbooster.netspeed.core.SpeedTestCallback;
import speedtest.networksecurity.internetspeedbooster.netspeed.core.SpeedTestConfig;
import speedtest.networksecurity.internetspeedbooster.netspeed.core.SpeedTestMonitor;

public class SpeedTestManager {

    private Context appContext;
    private Handler handler;
    private SpeedTestMonitor downloadMonitor;
    private SpeedTestMonitor uploadMonitor;
    private DownloadSpeedTester downloadTest;
    private List<Float> samples = new ArrayList<>();

    public SpeedTestManager(Context context) {
        appContext = context.getApplicationContext();
        handler = new Handler();
        com.dianxinos.library.f.c_2.a(new Runnable() {
            @Override
            public void run() {
                SpeedTestConfig.init(NetBoosterApp.getInstance());
            }
        });
    }

    public void startDownload(
            final SpeedTestCallback listener) {

        downloadMonitor = new SpeedTestMonitor(listener);
        // The configured type picks the worker read loop, the sampling mode and the byte
        // threshold.
        int type = SpeedTestConfig.getTestType(appContext);
        downloadTest = new DownloadSpeedTester(type);
        downloadTest.setListener(downloadMonitor);

        downloadTest.startDownloads();
    }

    public void stopDownload() {
        if (downloadMonitor != null) {
            // Only the monitor is flagged here; the tester's counter and timer are not touched.
            downloadMonitor.setCancelled(true);
        }
    }

    public void startUpload(
            final SpeedTestCallback listener) {

        uploadMonitor = new SpeedTestMonitor(listener);
        postSamples(downloadTest.samples);
    }

    public void stopUpload() {
        if (uploadMonitor != null) {
            uploadMonitor.setCancelled(true);
        }
    }

    // replays the download samples as upload values, one every 500 ms
    private void postSamples(final List<Float> samples) {
        final int size = samples.size();
        // Clears the results of any earlier upload run before new ones are collected.
        this.samples.clear();
        uploadMonitor.onStart();
        Runnable runnable = new Runnable() {
            int i;
            @Override
            public void run() {
                // i starts at 1, so get(i - 1) begins with the first sample. With 11 samples,
                // progress goes from 1/11 to 11/11, and onComplete fires on the eleventh run.
                i++;
                if (!samples.isEmpty()) {
                    float speed = SpeedMath.toUploadSpeed(samples.get(i - 1));
                    SpeedTestManager.this.samples.add(speed);
                    // Speeds of zero or less are still kept for the average but are not reported
                    // as progress.
                    if (speed > 0.0f) {
                        float progress = i / (float) size;
                        uploadMonitor.onProgress(progress, speed);
                    }

                    if (i < size && !uploadMonitor.isCancelled()) {
                        handler.postDelayed(this, 500L);
                    } else {
                        // Averages every converted speed, including the ones that were not
                        // reported.
                        uploadMonitor.onComplete(SpeedMath.average(SpeedTestManager.this.samples));
                    }
                } else {
                    // An empty sample list reports an error once and schedules nothing more.
                    uploadMonitor.onError("No download data");
                }
            }
        };
        handler.post(runnable);
    }
}
