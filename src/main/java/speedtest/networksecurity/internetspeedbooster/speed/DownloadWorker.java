package speedtest.networksecurity.internetspeedbooster.speed;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import speedtest.networksecurity.internetspeedbooster.common.util.LogUtil;
import speedtest.networksecurity.internetspeedbooster.netspeed.core.SpeedTestConfig;
import speedtest.networksecurity.internetspeedbooster.netspeed.core.SpeedTestListener;

/**
 * Runnable that opens an HTTP connection to the download server and adds the bytes it reads
 * to the shared SpeedCounter. Status and errors are sent to the SpeedTestListener.
 */

public class DownloadWorker implements Runnable {

    private SpeedCounter counter;
    /**
     * If the listener has been collected, the worker quits at the next check.
     */
    private WeakReference<SpeedTestListener> listenerRef;
    private SpeedTester tester;

    /**
     * Instantiates a new download worker with a specific speedCounter, listener and index.
     *
     * @param speedTester
     *            the tester that samples the counter
     * @param speedCounter
     *            the common SpeedCounter that is counting the bytes downloaded
     * @param passedListener
     *            the common listener that is sent the periodic messages and stats
     * @param workerIndex
     *            index of this worker
     */
    public DownloadWorker(SpeedTester speedTester, SpeedCounter speedCounter, SpeedTestListener passedListener, int workerIndex) {
        counter = speedCounter;
        listenerRef = new WeakReference<SpeedTestListener>(passedListener);
        tester = speedTester;
    }

    @Override
    public void run() {
        URL downloadUrl;
        HttpURLConnection conn = null;
        InputStream input = null;
        int bytesRead = 0;
        int attempt = 0;
        SpeedTestListener listener;

        // create the downloadUrl and open the connection
        try {
            downloadUrl = new URL(SpeedTestConfig.getDownloadUrl());
            LogUtil.log("NetSpeedTest", "downloadUrl" + SpeedTestConfig.getDownloadUrl());

            // get the listener from the weak reference and update the status message
            listener = listenerRef.get();
            if (listener == null) {
                return;
            }
            listener.onStart();

            // Called before connecting, so sampling starts even when this worker's connection
            // fails.
            tester.startSampling();

            try {

                input = null;
                conn = (HttpURLConnection) downloadUrl.openConnection();

                conn.setDoInput(true);
                conn.setDoOutput(false);

                // Waits up to 3 s to connect and up to 30 s for each read.
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(30000);

                input = conn.getInputStream();
                attempt = 3;

                listener = listenerRef.get();
                if (listener == null) {
                    return;
                }
                listener.onConnected();

            } catch (IOException e) {
                // The error goes to the listener, and the worker ends without reading.
                reportError(e);
                if (attempt < 3) {
                    conn.disconnect();
                    return;
                }
            }

        } catch (MalformedURLException e) {
            // A malformed URL reports nothing. input stays null.
            input = null;
        }

        // Reads at most 1 KB per call.
        byte[] downloadData = new byte[1024];

        try {
            // download the data from the given inputStream
            switch (counter.getType()) {
                case 2:

                    // input is null when the URL was malformed, and the loop is then skipped.
                    // Otherwise it reads until end of stream, cancellation or a stop request.
                    while (input != null && !counter.isCancelled()) {

                        bytesRead = input.read(downloadData, 0, 1024);

                        if (bytesRead == -1) {
                            return;
                        } else if (tester.stopRequested) {
                            try {
                                input.close();
                            } catch (IOException e) {
                                reportError(e);
                                return;
                            }
                            return;
                        }

                        counter.addBytes(bytesRead);

                    }
                    break;

                case 3:
                case 4:
                case 5:
                    // Types 3 to 5 stop reading once the shared counter passes its byte limit. The
                    // chunk read on that pass is not counted.
                    while (!counter.isCancelled()) {

                        bytesRead = input.read(downloadData, 0, 1024);

                        if (bytesRead == -1) {
                            break;
                        } else if (counter.isOverThreshold()) {
                            break;
                        }


                        counter.addBytes(bytesRead);

                    }
            }

            return;

        } catch (IOException e) {
            reportError(e);
            return;
        } catch (Exception e) {
            reportError(e);
            return;
        } finally {
            // Runs on every exit, including the early returns, so the stream is always closed if
            // it was opened.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Does nothing when the listener has already been collected.
     */
    private void reportError(Exception e) {
        SpeedTestListener listener = listenerRef.get();
        if (listener != null) {
            listener.onError(e.toString());
        }
    }
}
