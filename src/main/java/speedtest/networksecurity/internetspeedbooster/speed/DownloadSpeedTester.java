/*
 * Download test that starts six DownloadWorker runnables on the shared executor and then samples
 * their shared byte counter on a timer. Each worker calls startSampling. The compare-and-set on
 * started lets only the first call schedule SampleTask. startDownloads must run first, because it
 * creates the timer that startSampling uses.
 */
package speedtest.networksecurity.internetspeedbooster.speed;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadSpeedTester extends SpeedTester {

    public AtomicBoolean started;

    public DownloadSpeedTester(int type) {
        super(type);
        started = new AtomicBoolean();
        started.set(false);
    }

    public void startDownloads() {
        int requestCount = 0;
        previousBytes = 0;
        timer = new Timer();

        for (; requestCount < 6; requestCount++) {
            DownloadWorker worker = new DownloadWorker(this, counter, listener, requestCount);
            downloadExecutor.execute(worker);
        }

    }

    @Override
    public void startSampling() {
        // Returns without scheduling when the counter is cancelled or sampling has already
        // started.
        if (counter.isCancelled() || !started.compareAndSet(false, true)) {
            return;
        }
        switch (counter.getType()) {
            case 2:
                // The first sample runs after 10 ms, and later ones every 500 ms. Types 3 to 5 use
                // the same schedule, and other types never sample.
                timer.schedule(new SampleTask(), 10L, 500L);

                break;

            case 3:
            case 4:
            case 5:
                timer.schedule(new SampleTask(), 10L, 500L);
                break;

            default:
                break;
        }
    }
}
