/*
 * Robolectric tests open DeviceListActivity with three Device objects, and an optional scan time,
 * passed in the intent. The list's row 0 is a header with the scan time, and rows 1 to 3 are the
 * devices. The first test fakes the gateway and the phone's own address so the rows get router,
 * phone and other names and icons. It then renames a device through the dialog and checks that the
 * name survives a new activity. The other tests cover the header text for a recent, older or
 * missing scan time and a blank or cancelled rename.
 */
package speedtest.networksecurity.internetspeedbooster.app.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fly.speedbooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import speedtest.networksecurity.internetspeedbooster.security.Device;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The three devices are the gateway's address, the phone's own address and one other; a null
     * time leaves out the "time" extra.
     */
    private static Intent intent(Long time) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class);
        intent.putParcelableArrayListExtra("devices", new ArrayList<>(Arrays.asList(
                new Device("192.168.1.1", "aa:aa"), new Device("192.168.1.23", "bb:bb"), new Device("192.168.1.50", "cc:cc"))));
        if (time != null) {
            intent.putExtra("time", time);
        }
        return intent;
    }

    private static ListView start(Intent intent) {
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.findViewById(R.id.devs);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * Clicking a row opens the rename dialog; the name is typed into it but not yet confirmed.
     */
    private static Dialog rename(ListView list, int position, String name) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(name);
        return dialog;
    }

    @Test
    public void listsTheDevicesByTypeAndRenamesOne() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101A8C0; // 192.168.1.1, as Android stores it
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 1, 23}));
        shadowOf(wifi).setConnectionInfo(info);

        Intent intent = intent(System.currentTimeMillis() - 90_000);
        ListView list = start(intent);
        // A scan 90 s ago reads as "just a little time ago"; at 121 s the header below shows the
        // date instead.
        assertEquals("Scanned just a little time ago", text(list, 0, R.id.last_scan_time));
        // One header row plus the three devices.
        assertEquals(4, list.getCount());
        String[] names = {"Router", "This phone", "Unknown device"};
        int[] icons = {R.drawable.device_router, R.drawable.device_phone, R.drawable.device_other};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(list, i + 1, R.id.name));
            // List positions 1 to 3 hold the Device objects, so each row's ip text must match its
            // item.
            assertEquals(((Device) list.getItemAtPosition(i + 1)).ip, text(list, i + 1, R.id.ip));
            ImageView icon = (ImageView) list.getChildAt(i + 1).findViewById(R.id.icon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        Dialog dialog = rename(list, 3, "Printer");
        dialog.findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView);
        assertEquals("The name is saved", toast.getText().toString());
        assertEquals("Printer", text(list, 3, R.id.name));

        // A fresh activity from the same intent still shows "Printer", so the rename is stored
        // beyond the activity.
        assertEquals("Printer", text(start(intent), 3, R.id.name));
    }

    @Test
    public void headerShowsTheScanDateOrNeverDetected() {
        long time = System.currentTimeMillis() - 121_000;
        // The expected text is formatted with the same pattern and US locale the header must use.
        String date = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US).format(new Date(time));
        assertEquals("Last scan: " + date, text(start(intent(time)), 0, R.id.last_scan_time));
        assertEquals("Never detected", text(start(intent(null)), 0, R.id.last_scan_time));
    }

    @Test
    public void blankNameOrCancelChangesNothing() {
        ListView list = start(intent(System.currentTimeMillis()));
        // A whitespace-only name is confirmed here; it must save nothing and show no toast.
        Dialog dialog = rename(list, 1, "   ");
        dialog.findViewById(R.id.positive).performClick();

        dialog = rename(list, 1, "Modem");
        dialog.findViewById(R.id.negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Neither the blank name nor the cancel shows a toast, and the row keeps its name.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("Unknown device", text(list, 1, R.id.name));
    }
}
