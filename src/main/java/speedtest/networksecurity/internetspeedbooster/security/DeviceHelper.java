/*
 * Gives each found device a display name and an icon. A name saved under the device's MAC wins;
 * otherwise getDeviceType compares the device's IP with the Wi-Fi's DHCP gateway and with this
 * phone's own Wi-Fi address, and the type picks the default name from device_type_names. The same
 * type picks the icon. Names live in the "device_names" preferences, reached through the
 * application instance.
 */
package speedtest.networksecurity.internetspeedbooster.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.fly.speedbooster.R;

import speedtest.networksecurity.internetspeedbooster.NetBoosterApp;

/**
 * Names the user gave devices, kept per MAC address, and each device's type: the Wi-Fi's router,
 * this phone, or another device.
 */
public class DeviceHelper {

    /**
     * These values also index device_type_names, so the array must list router, self and other in
     * this order.
     */
    public static final int TYPE_ROUTER = 0;
    public static final int TYPE_SELF = 1;
    public static final int TYPE_OTHER = 2;

    private static SharedPreferences getPrefs() {
        return NetBoosterApp.getInstance().getSharedPreferences("device_names", Context.MODE_PRIVATE);
    }

    public static void saveDeviceName(String mac, String name) {
        // Saving again for the same MAC replaces the old name.
        getPrefs().edit().putString(mac, name).apply();
    }

    /**
     * Element 0 is the name to show: the saved one, else the name of the device's type.
     */
    public static Object[] getDeviceInfo(Device device) {
        String name = getPrefs().getString(device.mac, null);
        if (name == null) {
            name = NetBoosterApp.getInstance().getResources()
                    .getStringArray(R.array.device_type_names)[getDeviceType(device)];
        }
        return new Object[]{name};
    }

    public static int getDeviceType(Device device) {
        WifiManager wm = (WifiManager) NetBoosterApp.getInstance().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wm.getDhcpInfo();
        if (dhcp != null && device.ip.equals(Formatter.formatIpAddress(dhcp.gateway))) {
            return TYPE_ROUTER;
        }
        // Tested after the router, so if both addresses are equal the device counts as the router.
        if (device.ip.equals(Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress()))) {
            return TYPE_SELF;
        }
        return TYPE_OTHER;
    }

    public static int getIconRes(int type) {
        switch (type) {
            case TYPE_ROUTER:
                return R.drawable.device_router;
            case TYPE_SELF:
                return R.drawable.device_phone;
            // Any value other than the two known types, TYPE_OTHER included, gets the generic
            // icon.
            default:
                return R.drawable.device_other;
        }
    }
}
