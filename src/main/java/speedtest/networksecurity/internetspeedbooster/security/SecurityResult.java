/*
 * A mutable holder whose value is untyped, so a reader casts it to the type the producing check
 * used.
 */
package speedtest.networksecurity.internetspeedbooster.security;

/**
 * A check's result. The checks of SecurityChecker give a Boolean: true when the check passed.
 */
public class SecurityResult {

    public Object value;

    public SecurityResult(Object value) {
        this.value = value;
    }
}
