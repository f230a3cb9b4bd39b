/*
 * One process-wide pool of six threads for download workers; a seventh task waits in the pool's
 * queue until a thread frees up.
 */
package speedtest.networksecurity.internetspeedbooster.speed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One pool for the download workers, large enough to run the six of a test at once.
 */
public class DownloadExecutor {

    private static final DownloadExecutor INSTANCE = new DownloadExecutor();

    private final ExecutorService pool = Executors.newFixedThreadPool(6);

    public static DownloadExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
