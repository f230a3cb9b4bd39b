/*
 * Each check reports started and then finished, or stopped when a stop was seen before it began;
 * results carry a Boolean.
 */
package speedtest.networksecurity.internetspeedbooster.security;

/**
 * Hears a SecurityChecker's checks, by index. It is called on the checker's thread.
 */
public interface SecurityCheckListener {

    void onCheckStarted(int index);

    void onCheckStopped(int index);

    void onCheckUpdated(int index, SecurityResult result);

    void onCheckFinished(int index, SecurityResult result);
}
