/*
 * Serves zero-filled bodies from an HTTP server on a free localhost port, as a JUnit rule started
 * before each test and stopped after it, and writes that server's URL into the app's speed-test
 * preferences before calling SpeedTestConfig.init. Tests may change size, head and pauseMs between
 * requests. These fields are volatile because the pool's handler threads read them.
 */
package speedtest.networksecurity.internetspeedbooster.speed;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import speedtest.networksecurity.internetspeedbooster.netspeed.core.SpeedTestConfig;

/**
 * A speed-test server on this machine, with the app's settings pointed at it. Each response has
 * size bytes: head at once, the rest after pauseMs.
 */
public class LocalServer extends ExternalResource {

    public HttpServer http;
    volatile int size;
    volatile int head;
    volatile int pauseMs;

    public LocalServer(int size) {
        // With head equal to size and pauseMs at 0, the whole body goes out in the first write and
        // the second write is empty.
        this.size = head = size;
    }

    @Override
    protected void before() throws Exception {
        http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A handler sleeping through its pause would otherwise hold up the requests behind it.
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", exchange -> {
            try (OutputStream out = exchange.getResponseBody()) {
                // The declared length is the full size, so the client reads one fixed-length body
                // even though it arrives in two writes.
                exchange.sendResponseHeaders(200, size);
                out.write(new byte[head]);
                out.flush();
                // The flush before the pause makes the head reach the client first.
                Thread.sleep(pauseMs);
                out.write(new byte[size - head]);
            } catch (Exception e) {
                // the client stopped reading
            }
        });
        http.start();
        // The context "/" matches every path, so "/file" is served too.
        pointAt("http://localhost:" + http.getAddress().getPort() + "/file");
    }

    @Override
    protected void after() {
        http.stop(0);
    }

    static void pointAt(String url) {
        // commit writes synchronously, so the new URL is already stored when init runs.
        RuntimeEnvironment.getApplication().getSharedPreferences(SpeedTestConfig.PREFS_NAME, 0).edit()
                .putString(SpeedTestConfig.KEY_DOWNLOAD_URL, url).commit();
        SpeedTestConfig.init(RuntimeEnvironment.getApplication());
    }
}
