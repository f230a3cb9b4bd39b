/*
 * Three scan outcomes whose declared order also indexes the security_state_names strings.
 */
package speedtest.networksecurity.internetspeedbooster.app.security;

/**
 * The outcome of a scan. The code travels between screens as the "state" extra and is read back
 * with valueOf, so it is the constant's name.
 */
public enum SecurityState {
    Safe, Unencrypted, Unavailable;

    public final String code = name();
}
