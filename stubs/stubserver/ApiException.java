/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * An error reply: its code and msg go into the {code,msg,data} envelope.
 */
package stubserver;

public class ApiException extends Exception {
    /** TowerStringCallback clears token and me_id without a toast for codes 0 and 1. */
    public static final int NOT_LOGGED_IN = 1;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FOUND = 404;

    final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
