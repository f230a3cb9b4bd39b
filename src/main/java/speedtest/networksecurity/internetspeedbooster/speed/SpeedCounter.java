/*
 * Byte total and cancel flag shared by the DownloadWorker threads that add to it and the sampling
 * task that reads it. Atomics let these threads update it without locks. The type chooses the read
 * loop and the sampling mode.
 */
package speedtest.networksecurity.internetspeedbooster.speed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SpeedCounter {

    private AtomicInteger bytesRead;
    private AtomicBoolean cancelled;
    private int type;

    public SpeedCounter() {
        bytesRead = new AtomicInteger(0);
        cancelled = new AtomicBoolean();
    }

    public int getBytesRead() {
        return bytesRead.get();
    }

    /**
     * Replaces the AtomicInteger itself instead of setting its value, so later addBytes calls go
     * to the new object.
     */
    public void setBytesRead(AtomicInteger atomicInteger) {
        bytesRead = atomicInteger;
    }

    public void addBytes(int byteCount) {
        bytesRead.addAndGet(byteCount);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public void setCancelled(boolean cancel) {
        cancelled.set(cancel);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    // true once more bytes than the type's limit have been read
    public boolean isOverThreshold() {
        // Type 5 stops after 2097152 bytes and every other type after 512000, so at 512001 bytes a
        // type 3 counter reports true.
        return 5 == type ?
                bytesRead.get() > 2097152
                : bytesRead.get() > 512000;
    }
}
