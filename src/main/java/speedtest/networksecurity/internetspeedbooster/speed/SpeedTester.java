package speedtest.networksecurity.internetspeedbooster.speed;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import speedtest.networksecurity.internetspeedbooster.netspeed.core.SpeedMath;
import speedtest.networksecurity.internetspeedbooster.netspeed.core.SpeedTestListener;

/**
 * Samples the shared byte counter every 500 ms and reports progress to the listener. It ends the
 * test after 11 ticks, or when a StopSignal reports a stop.
 */
public abstract class SpeedTester implements Observer {

    public Timer timer;
    /**
     * Counts SampleTask runs. The test finishes when this reaches 11.
     */
    public int elapsedTicks = 0;
    public int currentBytes;
    public int previousBytes;
    public boolean firstSample = true;
    public SpeedCounter counter;
    public SpeedTestListener listener;
    public DownloadExecutor downloadExecutor;
    public List<Float> samples;
    public float averageSpeed;
    protected boolean stopRequested;

    /**
     * type picks the sampling mode. 2 measures every tick. 3 to 5 measure only until the counter
     * passes its byte limit.
     */
    public SpeedTester(int type) {
        downloadExecutor = DownloadExecutor.getInstance();
        counter = new SpeedCounter();
        counter.setCancelled(false);
        counter.setType(type);
        currentBytes = 0;
        previousBytes = currentBytes;
        samples = new ArrayList<>();
    }

    public void setListener(SpeedTestListener speedTestListener) {
        listener = speedTestListener;
    }

    public abstract void startSampling();

    /**
     * Needs listener and timer already set. The byte counter gets a new zero AtomicInteger, and
     * workers reach it through counter, so later reads start from 0.
     */
    public void reset() {
        counter.setCancelled(true);
        listener.setCancelled(true);
        timer.cancel();
        timer.purge();
        counter.setBytesRead(new AtomicInteger(0));
        previousBytes = 0;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only StopSignal instances may be observed. Any other Observable fails this cast.
        StopSignal signal = (StopSignal) observable;
        stopRequested = signal.isStopped();

        if (stopRequested) {
            reset();
        }
    }

    class SampleTask extends TimerTask {

        @Override
        public void run() {
            float speed;
            elapsedTicks++;

            switch (counter.getType()) {
                case 2:
                    currentBytes = counter.getBytesRead();
                    // The sample interval is 500 ms so multiply
                    // the instantaneous speed value by 2 to give us KB
                    // per second.
                    float currentSpeed = (currentBytes - previousBytes) * 2.0F / 1024.0F;
                    // set previous bytes to current
                    previousBytes = currentBytes;
                    // Example: 51200 bytes read in one tick gives 51200 * 2 / 1024 = 100 KB/s.
                    speed = currentSpeed;
                    if (speed <= 0.0F) {
                        speed = SpeedMath.adjust(currentSpeed);
                    }
                    // add the speed to our container
                    samples.add(Float.valueOf(speed));
                    // stop the test after 11 samples
                    if (elapsedTicks == 11) {
                        float finalAverage = SpeedMath.average(samples);
                        listener.onComplete(finalAverage);
                        reset();
                    } else {
                        // send the progress to the listener
                        listener.onProgress(elapsedTicks / 11.0F, speed);

                    }
                    break;

                case 3:
                case 4:
                case 5:
                    // isOverThreshold is true once the byte limit is passed. Until then the speed
                    // is measured from newly read bytes.
                    if (!counter.isOverThreshold()) {
                        currentBytes = counter.getBytesRead();
                        // Sample interval is 500 ms as well
                        speed = (currentBytes - previousBytes) * 2.0F / 1024.0F;
                        if (speed <= 0.0F) {
                            speed = SpeedMath.adjust(speed);
                        }
                        samples.add(Float.valueOf(speed));
                        previousBytes = currentBytes;
                        // once the byte threshold is passed, the first tick stores
                        // the average so far and later ticks report values derived from it
                    } else if (firstSample) {
                        averageSpeed = SpeedMath.average(samples);
                        firstSample = false;
                        // The tick that stores the average reports a speed of 0 and adds no
                        // sample.
                        speed = 0;
                    } else {
                        speed = SpeedMath.adjust(averageSpeed);
                        samples.add(Float.valueOf(speed));
                    }

                    if (elapsedTicks == 11) {
                        float finalAverage = SpeedMath.average(samples);
                        listener.onComplete(finalAverage);
                        reset();
                    } else {
                        // Progress is a fraction of 11 ticks. Tick 5, for example, reports 5 / 11
                        // ≈ 0.45.
                        listener.onProgress(elapsedTicks / 11.0F, speed);
                    }

                    break;

                // if none of the above tests, then do nothing
                default:
                    break;
            }
        }

    }

}
