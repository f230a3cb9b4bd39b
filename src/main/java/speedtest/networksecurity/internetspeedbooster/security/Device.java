/*
 * A device's IP and MAC as strings, Parcelable so it can travel in intents and bundles; the parcel
 * holds ip, then mac.
 */
package speedtest.networksecurity.internetspeedbooster.security;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device found on the local network.
 */
public class Device implements Parcelable {

    public String ip;
    public String mac;

    public Device(String ip, String mac) {
        this.ip = ip;
        this.mac = mac;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel, which reads ip first and then mac.
        dest.writeString(ip);
        dest.writeString(mac);
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readString fills ip and the
            // second fills mac.
            return new Device(source.readString(), source.readString());
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
