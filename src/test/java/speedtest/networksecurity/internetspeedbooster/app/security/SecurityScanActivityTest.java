/*
 * Robolectric tests run the security scan from its start to the result screen. connect fakes the
 * active network and the one Wi-Fi in range. startScan clicks the scan button on MainActivity and
 * builds SecurityScanActivity from the intent this starts. scanResult waits until the scan
 * finishes and opens SecurityResultActivity from the intent the scan handed on. Download and
 * upload are measured against the LocalServer rule, so they are fixed values. The tests cover the
 * encryption verdicts, a stopped server or no network, the stop dialog on back, and stopping
 * during an animation or just before the hand-off.
 */
package speedtest.networksecurity.internetspeedbooster.app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fly.speedbooster.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import speedtest.networksecurity.internetspeedbooster.app.MainActivity;
import speedtest.networksecurity.internetspeedbooster.speed.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SecurityScanActivityTest {

    /** Six downloads of this body within the 11 ticks average 192 KB/s, shown as 1.5 Mb/s. */
    @Rule
    public final LocalServer server = new LocalServer(11 * 1024 * 16);

    private final Context app = RuntimeEnvironment.getApplication();

    /** Connects to a network of the type; the Wi-Fi in range has the capabilities. */
    private void connect(int type, String capabilities) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The connection's BSSID is the one scan result's BSSID, and that result's capabilities
        // string decides the verdict in the tests: "[ESS]" alone ends Unencrypted on Wi-Fi.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        WifiManager wifi = app.getSystemService(WifiManager.class);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("home", "02:00:00:00:00:01", capabilities, -50, 2412)));
    }

    /**
     * Returns the controller without driving its lifecycle, so a test can call setup() or only
     * create().
     */
    private ActivityController<SecurityScanActivity> startScan() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scan).performClick();
        return Robolectric.buildActivity(SecurityScanActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** Idles the main looper while the checks and download run on their threads, 30 s at most. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Each round moves the looper 100 ms and sleeps 20 ms of real time so the worker threads
        // progress. There are at most 1500 rounds, and the loop returns without error if done
        // never holds.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Runs the scan to its end and opens the result screen with the intent the scan started. */
    private Activity scanResult(ActivityController<SecurityScanActivity> scan) throws Exception {
        runUntil(() -> scan.get().isFinishing());
        // Read before destroy, while the started intent is still recorded on the scan activity.
        Intent result = shadowOf(scan.get()).getNextStartedActivity();
        scan.destroy();
        assertEquals(SecurityResultActivity.class.getName(), result.getComponent().getClassName());
        return Robolectric.buildActivity(SecurityResultActivity.class, result).setup().get();
    }

    /**
     * Each id is looked up inside the view found for the one before, so ids reused in every module
     * or item (value, icon) resolve within the one named.
     */
    private static View view(Activity activity, int... ids) {
        View view = activity.getWindow().getDecorView();
        for (int id : ids) {
            view = view.findViewById(id);
        }
        return view;
    }

    private static String text(Activity activity, int... ids) {
        return ((TextView) view(activity, ids)).getText().toString();
    }

    /**
     * The state comes as the "state" extra, and the security module must show the same word.
     */
    private void assertResult(Activity screen, String state, int hint, String download, String upload) {
        assertEquals(state, screen.getIntent().getStringExtra("state"));
        assertEquals(app.getString(hint), text(screen, R.id.hint));
        assertEquals(state, text(screen, R.id.modules, R.id.module_security, R.id.value));
        assertEquals(download, text(screen, R.id.modules, R.id.module_download, R.id.value));
        assertEquals(upload, text(screen, R.id.modules, R.id.module_upload, R.id.value));
    }

    @Test
    public void scanOnEncryptedWifiShowsSafeAndBothSpeeds() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI, "[WPA2-PSK-CCMP][ESS]");
        // Upload is shown as 768.0 Kb/s, half the 1.5 Mb/s download, on both encrypted and open
        // Wi-Fi.
        assertResult(scanResult(startScan().setup()), "Safe", R.string.check_result_complete, "1.5 Mb/s", "768.0 Kb/s");
    }

    @Test
    public void openWifiEndsUnencrypted() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI, "[ESS]");
        assertResult(scanResult(startScan().setup()), "Unencrypted", R.string.check_result_unencrypted,
                "1.5 Mb/s", "768.0 Kb/s");
    }

    @Test
    public void serverDownOrNoNetworkEndsUnavailable() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI, "[WPA2-PSK-CCMP][ESS]");
        // With the server stopped, the first check fails and no download runs, so both speeds show
        // 0.0 Kb/s.
        server.http.stop(0);
        ActivityController<SecurityScanActivity> scan = startScan().setup();
        assertResult(scanResult(scan), "Unavailable", R.string.check_result_unavailable, "0.0 Kb/s", "0.0 Kb/s");
        // failed by check 1, before any download
        assertEquals(View.VISIBLE, view(scan.get(), R.id.item1, R.id.icon).getVisibility());
        // A shown but unselected icon marks a failed check; a selected one, as on item0 below,
        // marks a pass.
        assertFalse(view(scan.get(), R.id.item1, R.id.icon).isSelected());

        // No active network ends the scan inside onCreate, so create() alone already leaves it
        // finishing.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // at once, from onCreate, so Android never shows the scan screen
        scan = startScan().create();
        assertTrue(scan.get().isFinishing());
        assertResult(scanResult(scan), "Unavailable", R.string.check_result_unavailable, "0.0 Kb/s", "0.0 Kb/s");
    }

    @Test
    public void onMobileDataBackAsksToStopContinueGoesOnAndStopCloses() throws Exception {
        connect(ConnectivityManager.TYPE_MOBILE, "[ESS]");
        ActivityController<SecurityScanActivity> scan = startScan().setup();
        scan.get().onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button dismisses the dialog and the scan goes on.
        dialog.findViewById(R.id.positive).performClick();
        assertFalse(dialog.isShowing());

        // The checks end, the encryption check passing on mobile data, and the download test starts.
        runUntil(view(scan.get(), R.id.dashboard)::isShown);
        assertTrue(view(scan.get(), R.id.item0, R.id.icon).isSelected());

        scan.get().onBackPressed();
        assertTrue(dialog.isShowing());
        // The negative button stops the scan: it finishes and starts no result screen.
        dialog.findViewById(R.id.negative).performClick();
        assertTrue(scan.get().isFinishing());
        assertNull(shadowOf(scan.get()).getNextStartedActivity());
        scan.destroy();
    }

    @Test
    public void stoppedDuringAnAnimationOrADelayTheScanGoesNoFurther() throws Exception {
        connect(ConnectivityManager.TYPE_MOBILE, "[ESS]");
        // while the scanner pops in, with frames following the clock so it can be caught halfway:
        // ending it would start the checks
        ActivityController<SecurityScanActivity> scan = startScan();
        ShadowChoreographer.setPaused(true);
        scan.setup();
        View scanner = view(scan.get(), R.id.scanner);
        // Idles 50 ms at a time, up to 100 times, until the scanner's scale is strictly between 0
        // and 1, in the middle of its pop-in.
        for (int i = 0; i < 100 && (scanner.getScaleX() == 0 || scanner.getScaleX() == 1); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(scanner.getScaleX() > 0 && scanner.getScaleX() < 1);
        stop(scan);
        // item0 still gone shows that the checks never began after the stop.
        assertEquals(View.GONE, view(scan.get(), R.id.item0).getVisibility());

        // between the upload's end and the hand-off to the result screen
        ShadowChoreographer.setPaused(false);
        scan = startScan().setup();
        View uploadIcon = view(scan.get(), R.id.item7, R.id.icon);
        // The upload item's icon showing means the upload has ended and the hand-off is still
        // pending.
        runUntil(() -> uploadIcon.getVisibility() == View.VISIBLE);
        stop(scan);
        assertNull(shadowOf(scan.get()).getNextStartedActivity());
    }

    /** Stop in the exit dialog, then a while for anything still pending. */
    private static void stop(ActivityController<SecurityScanActivity> scan) throws InterruptedException {
        scan.get().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        scan.destroy();
        // Thirty rounds of 100 ms idling and 20 ms sleep give delayed runnables and worker threads
        // time to act after destroy.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
