/*
 * load walks the installed packages, keeps each one other than this app that requests INTERNET,
 * and records its icon, label and uid byte counts. The new list is built aside and swapped in
 * under a lock, so getCount and getApp never see it half-built. Before the first load the list is
 * empty.
 */
package speedtest.networksecurity.internetspeedbooster.traffic.apps.manager;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import speedtest.networksecurity.internetspeedbooster.NetBoosterApp;
import speedtest.networksecurity.internetspeedbooster.traffic.apps.model.AppInfo;

/**
 * The other installed apps that may use the network (they ask for the INTERNET permission), with
 * the traffic of each, as TrafficStats counts it for the app's uid.
 */
public class AppManager {

    /**
     * Guarded by its own monitor; the swap and every read hold it.
     */
    private final List<AppInfo> apps = new ArrayList<>();

    public void load() {
        NetBoosterApp context = NetBoosterApp.getInstance();
        PackageManager pm = context.getPackageManager();
        List<AppInfo> loaded = new ArrayList<>();
        for (PackageInfo pkg : pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            ApplicationInfo app = pkg.applicationInfo;
            // requestedPermissions is null for a package that asks for none, so it is tested
            // before asList.
            if (app == null || pkg.packageName.equals(context.getPackageName()) || pkg.requestedPermissions == null
                    || !Arrays.asList(pkg.requestedPermissions).contains(Manifest.permission.INTERNET)) {
                continue;
            }
            // TrafficStats answers UNSUPPORTED (-1) where it cannot count a uid: that counts as none
            long sent = Math.max(TrafficStats.getUidTxBytes(app.uid), 0);
            long received = Math.max(TrafficStats.getUidRxBytes(app.uid), 0);
            // Icon and label are resolved now, so readers of the list need no PackageManager.
            loaded.add(new AppInfo(pm.getApplicationIcon(app), pm.getApplicationLabel(app), sent, received));
        }
        // clear and addAll run under one lock, so a reader sees the old list or the new one, never
        // an empty one between them.
        synchronized (apps) {
            apps.clear();
            apps.addAll(loaded);
        }
    }

    public int getCount() {
        // The count may change after it returns if load runs again, which is why getApp checks its
        // bound.
        synchronized (apps) {
            return apps.size();
        }
    }

    public AppInfo getApp(int index) {
        synchronized (apps) {
            // An index past the end gives null instead of throwing; a negative index still throws.
            return index < apps.size() ? apps.get(index) : null;
        }
    }
}
