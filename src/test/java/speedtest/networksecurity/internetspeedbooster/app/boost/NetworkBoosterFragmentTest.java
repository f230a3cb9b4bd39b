/*
 * Robolectric tests drive MainActivity's second pager page against a faked active network, faked
 * installed packages and faked per-uid traffic counts. Each test first sets the network with
 * setNetwork and may register packages with install, whose byte counts land in UidTraffic.BYTES.
 * It then starts the activity on that page and moves the main looper's clock with idle so that
 * posted and delayed work runs. The first test follows the app list, marking a row, the boost and
 * the result screen. The others cover the link shown without Wi-Fi and the end of the protection
 * flag that BoosterPrefs stores.
 */
package speedtest.networksecurity.internetspeedbooster.app.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fly.speedbooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import speedtest.networksecurity.internetspeedbooster.app.BoosterPrefs;
import speedtest.networksecurity.internetspeedbooster.app.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NetworkBoosterFragmentTest.UidTraffic.class)
public class NetworkBoosterFragmentTest {

    /** Robolectric's TrafficStats has no per-uid counts: {tx, rx} per uid. */
    @Implements(TrafficStats.class)
    public static class UidTraffic extends ShadowTrafficStats {
        /**
         * Keyed by uid: index 0 holds transmitted bytes and index 1 received bytes, as the two
         * lookups below read them.
         */
        static final Map<Integer, long[]> BYTES = new HashMap<>();

        @Implementation
        protected static long getUidTxBytes(int uid) {
            // A uid missing from the map reports -1, so only packages registered through install
            // show traffic.
            return BYTES.containsKey(uid) ? BYTES.get(uid)[0] : -1;
        }

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return BYTES.containsKey(uid) ? BYTES.get(uid)[1] : -1;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Makes a connected network of the given ConnectivityManager type the active one; the page
     * picks its Wi-Fi or no-Wi-Fi layout from it, as the second test shows.
     */
    private void setNetwork(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Registers one package that requests a single permission and records its tx/rx bytes under
     * its uid; the first test shows that only packages asking for INTERNET are listed.
     */
    private void install(String label, int uid, long tx, long rx, String permission) {
        PackageInfo info = new PackageInfo();
        info.packageName = "app." + label;
        info.requestedPermissions = new String[]{permission};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
        UidTraffic.BYTES.put(uid, new long[]{tx, rx});
    }

    /**
     * Advances the main looper's clock by ms, running every delayed message that falls due within
     * it.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * setup() runs the activity through resume; index 1 is the booster page, and idle(0) runs what
     * selecting it posted.
     */
    private static MainActivity startOnBoosterPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle(0);
        return activity;
    }

    @Test
    public void listsNetworkAppsMarksOneBoostsAndShowsTheResult() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        install("Small", 10101, 300, 200, Manifest.permission.INTERNET);
        install("Middle", 10102, 1024, 1024, Manifest.permission.INTERNET);
        // 2 << 20 is 2 MiB sent and 1 << 20 is 1 MiB received, 3 MiB in all, which shows below as
        // "3.0 MB used".
        install("Large", 10103, 2 << 20, 1 << 20, Manifest.permission.INTERNET);
        // This package asks only for CAMERA, so it must stay out of the count of 3 below.
        install("Offline", 10104, 5000, 5000, Manifest.permission.CAMERA);
        MainActivity activity = startOnBoosterPage();

        TextView warning = (TextView) activity.findViewById(R.id.warning);
        // The count grows with time: after 200 ms one app is counted, and after another 2 s all
        // three are.
        idle(200);
        assertEquals("Apps using the network: 1", warning.getText().toString());
        idle(2000);
        assertEquals("Apps using the network: 3", warning.getText().toString());

        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        Map<String, String> usage = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            usage.put(((TextView) row.findViewById(R.id.name)).getText().toString(),
                    ((TextView) row.findViewById(R.id.desc)).getText().toString());
        }
        // The shown figure is tx plus rx: 300 + 200 = 500 B, and 1024 + 1024 = 2048 B, shown as
        // 2.0 KB.
        assertEquals("500 B used", usage.get("Small"));
        assertEquals("2.0 KB used", usage.get("Middle"));
        assertEquals("3.0 MB used", usage.get("Large"));

        View flag = list.getChildAt(1).findViewById(R.id.flag);
        // Three clicks on the same row turn its flag on, off and on again, so the row is marked
        // when the boost starts.
        for (boolean marked : new boolean[]{true, false, true}) {
            list.performItemClick(list.getChildAt(1), 1, 1);
            assertEquals(marked, flag.isSelected());
        }

        // Read before the click, so the stored boost time can be checked as no earlier than this.
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.boost).performClick();
        ShadowActivity.IntentForResult started = null;
        // The boost ends off the main thread, so the loop sleeps 10 ms and idles 100 ms up to 200
        // times. It stops once the result screen has been started for a result and protection is
        // on.
        for (int i = 0; i < 200 && (started == null || !BoosterPrefs.isProtectEnabled(app)); i++) {
            Thread.sleep(10);
            idle(100);
            if (started == null) {
                started = shadowOf(activity).getNextStartedActivityForResult();
            }
        }
        assertTrue(BoosterPrefs.isProtectEnabled(app));
        assertTrue(BoosterPrefs.getBoostTime(app) >= before);
        assertNotNull(started);
        assertEquals(1, started.requestCode);
        assertEquals(BoostResultActivity.class.getName(), started.intent.getComponent().getClassName());

        // The result screen is built from the captured intent, so it gets whatever extras the
        // boost put in it.
        BoostResultActivity screen = Robolectric.buildActivity(BoostResultActivity.class, started.intent).setup().get();
        idle(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_result).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.done_hint_layout).getVisibility());
        // Going back from the result screen must set result code 1 for the caller.
        screen.onBackPressed();
        assertEquals(1, shadowOf(screen).getResultCode());
    }

    @Test
    public void withoutWifiTheLinkAsksForTheWifiSettings() {
        // A mobile network, so the page must show its no-Wi-Fi layout and a link to the Wi-Fi
        // settings.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        MainActivity activity = startOnBoosterPage();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.have_no_wifi_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.have_wifi_layout).getVisibility());
        activity.findViewById(R.id.to_connect).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void protectionEndsWhenThePageShowsAMinuteAfterTheBoost() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

        // Protection is on with the boost 50 s ago; showing the page must leave it on.
        BoosterPrefs.setProtectEnabled(app, true);
        BoosterPrefs.setBoostTime(app, System.currentTimeMillis() - 50_000);
        pager.setCurrentItem(1);
        idle(0);
        assertTrue(BoosterPrefs.isProtectEnabled(app));

        // The page is left first so that selecting index 1 is a change again. With the boost now
        // 61 s ago, protection turns off, which puts the cut-off between 50 and 61 s.
        pager.setCurrentItem(0);
        BoosterPrefs.setBoostTime(app, System.currentTimeMillis() - 61_000);
        pager.setCurrentItem(1);
        idle(0);
        assertFalse(BoosterPrefs.isProtectEnabled(app));
    }
}
