/*
 * Drives SpeedTestManager and DownloadSpeedTester under Robolectric against LocalServer, and
 * records every callback in a Recorder. Downloads report from real threads, so the tests poll with
 * Recorder.await. The upload tests advance the main looper instead. An upload replays the download
 * samples of the same manager, so startDownload must come before startUpload.
 */
package speedtest.networksecurity.internetspeedbooster.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import speedtest.networksecurity.internetspeedbooster.netspeed.core.SpeedTestCallback;
import speedtest.networksecurity.internetspeedbooster.netspeed.core.SpeedTestConfig;
import speedtest.networksecurity.internetspeedbooster.netspeed.core.SpeedTestMonitor;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestManagerTest {

    /** Six such bodies read within the 11 ticks average 6 × 16 × 2 = 192 KB/s. */
    @Rule
    public final LocalServer server = new LocalServer(11 * 1024 * 16);

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadMeasuresTheServedBytesAndUploadReplaysThem() throws Exception {
        SpeedTestManager manager = new SpeedTestManager(app);
        Recorder download = new Recorder();
        manager.startDownload(download);
        download.await();
        assertTrue(download.started && download.error == null);
        // Type 2 (the default) counts all 1 MB served, past the 500 KB limit of types 3 to 5.
        assertEquals(10 / 11f, download.progress.get(9), 1e-6f);
        assertEquals(192f, download.finish, 0.01f);

        Recorder upload = new Recorder();
        manager.startUpload(upload);
        // Advances the main looper by six seconds of virtual time without real waiting, which the
        // upload needs before its results are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(upload.started && upload.error == null && !upload.progress.isEmpty());
        // the download's samples, halved
        assertEquals(96f, upload.finish, 0.01f);
    }

    @Test
    public void typesThreeToFiveStopCountingAtTheLimitAndHoldTheMeasuredAverage() throws Exception {
        // 6 × 64 KB arrive at once, below both limits; the rest of 6 × 512 KB passes them later.
        server.size = 512 * 1024;
        server.head = 64 * 1024;
        server.pauseMs = 1000;
        // Only types 4 and 5 run here. Each gets a fresh tester but the same server settings.
        for (int type = 4; type <= 5; type++) {
            // 512000 is 500 × 1024 and 2097152 is 2 × 1024 × 1024 bytes.
            int limit = type == 5 ? 2097152 : 512000;
            final DownloadSpeedTester tester = new DownloadSpeedTester(type);
            final int[] counted = new int[1];
            Recorder recorder = new Recorder() {
                @Override
                public void onFinish(float avgSpeed) {
                    // Captures the byte count at the moment the average is reported.
                    counted[0] = tester.counter.getBytesRead();
                    super.onFinish(avgSpeed);
                }
            };
            tester.setListener(new SpeedTestMonitor(recorder));
            tester.startDownloads();
            recorder.await();
            // The count must be past the limit by at most 6 × 1024 bytes. For type 4 that is
            // 512,001 to 518,144 bytes.
            assertTrue("counted " + counted[0], counted[0] > limit && counted[0] <= limit + 6 * 1024);

            // The tick that finds the limit passed shows 0; the ticks before it measured at most
            // the limit, and the ticks after it hold their average.
            int passed = recorder.speeds.lastIndexOf(0f);
            float sum = 0;
            for (int i = 0; i < recorder.speeds.size(); i++) {
                if (i < passed) {
                    sum += recorder.speeds.get(i);
                } else if (i > passed) {
                    assertEquals(recorder.finish, recorder.speeds.get(i), 0.01f);
                }
            }
            // The assertion treats each KB/s sample as 512 bytes, so the samples before the zero
            // must add up to no more than the limit in bytes. For example, two ticks of 250 give
            // 256,000.
            assertTrue(sum > 0 && sum * 512 <= limit);
            // The average is the mean of the ticks before the zero. For example, ticks of 200 and
            // 300 followed by the zero at index 2 give 250.
            assertEquals(sum / passed, recorder.finish, 0.01f);
        }
    }

    @Test
    public void aDownServerReportsAnErrorOncePerWorker() throws Exception {
        server.http.stop(0);
        for (int type = 2; type <= 3; type++) {
            // The type is stored before the manager below is created.
            app.getSharedPreferences(SpeedTestConfig.PREFS_NAME, 0).edit()
                    .putInt(SpeedTestConfig.KEY_TEST_TYPE, type).commit();
            final List<String> errors = new CopyOnWriteArrayList<>();
            Recorder download = new Recorder() {
                @Override
                public void onError(String errorMessage) {
                    errors.add(errorMessage);
                    super.onError(errorMessage);
                }
            };
            new SpeedTestManager(app).startDownload(download);
            download.await();
            // Waits one more second after the first report, so any later duplicate errors would
            // still be counted.
            Thread.sleep(1000);
            // each of the six workers reports its failed connection, and nothing after it
            assertEquals("type " + type + ": " + errors, 6, errors.size());
        }
    }

    @Test
    public void anUploadWithoutDownloadSamplesReportsNoDownloadData() {
        // A URL that cannot be parsed starts no sampling, so the upload has nothing to replay.
        LocalServer.pointAt("no url");
        SpeedTestManager manager = new SpeedTestManager(app);
        manager.startDownload(new Recorder());
        Recorder upload = new Recorder();
        manager.startUpload(upload);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("No download data", upload.error);
        // -1 is the Recorder's default, so onFinish never ran.
        assertEquals(-1f, upload.finish, 0f);
    }

    /**
     * Keeps the last start, error and finish, and every progress pair. A finish of -1 means
     * onFinish has not run yet.
     */
    static class Recorder implements SpeedTestCallback {
        volatile boolean started;
        volatile String error;
        volatile float finish = -1f;
        /**
         * Copy-on-write lists accept additions from worker and timer threads while the test thread
         * reads them.
         */
        final List<Float> progress = new CopyOnWriteArrayList<>();
        final List<Float> speeds = new CopyOnWriteArrayList<>();

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onError(String errorMessage) {
            error = errorMessage;
        }

        @Override
        public void onProgress(float progressPercent, float speedInBytes) {
            progress.add(progressPercent);
            speeds.add(speedInBytes);
        }

        @Override
        public void onFinish(float avgSpeed) {
            finish = avgSpeed;
        }

        /** Downloads report from worker threads and the sampling timer, in real time. */
        void await() throws InterruptedException {
            // Polls for at most 400 × 50 ms = 20 s and stops at the first finish or error. On
            // timeout it returns quietly and leaves the failure to the assertions.
            for (int i = 0; i < 400 && finish < 0 && error == null; i++) {
                Thread.sleep(50);
            }
        }
    }
}
