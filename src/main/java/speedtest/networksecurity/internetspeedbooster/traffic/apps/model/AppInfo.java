/*
 * An app's icon, label and byte counts as taken when AppManager loaded it, fixed from then on,
 * plus a boosted mark that can change afterwards.
 */
package speedtest.networksecurity.internetspeedbooster.traffic.apps.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app that uses the network, with the bytes its uid sent and received.
 */
public class AppInfo {

    private final Drawable icon;
    private final CharSequence label;
    /**
     * AppManager passes 0 here when TrafficStats could not count the uid.
     */
    private final long sentBytes;
    private final long receivedBytes;
    /**
     * The only mutable field; volatile so a mark set on one thread is seen on another.
     */
    private volatile boolean boosted;

    public AppInfo(Drawable icon, CharSequence label, long sentBytes, long receivedBytes) {
        this.icon = icon;
        this.label = label;
        this.sentBytes = sentBytes;
        this.receivedBytes = receivedBytes;
    }

    public Drawable getIcon() {
        return icon;
    }

    public CharSequence getLabel() {
        return label;
    }

    public long getSentBytes() {
        return sentBytes;
    }

    public long getReceivedBytes() {
        return receivedBytes;
    }

    public boolean isBoosted() {
        return boosted;
    }

    public void setBoosted(boolean boosted) {
        this.boosted = boosted;
    }
}
