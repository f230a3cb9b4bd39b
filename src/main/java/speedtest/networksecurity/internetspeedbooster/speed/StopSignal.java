package speedtest.networksecurity.internetspeedbooster.speed;

import java.util.Observable;

/**
 * Observable holding the stop flag that SpeedTester.update reads when notified.
 */
public class StopSignal extends Observable {
    private boolean stopped;

    public boolean isStopped() {
        return stopped;
    }
}
