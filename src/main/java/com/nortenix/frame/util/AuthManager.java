/*
 * Holds one process-wide handler that runs when an error string equals "invalidAuthorization".
 * Callers register it once with setOnInvalid and report errors through handleError on the shared
 * instance; any other error, or no handler, is ignored.
 */
package com.nortenix.frame.util;

public class AuthManager {

    private static volatile AuthManager instance;
    private Runnable onInvalid;

    private AuthManager() {
    }

    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }


    public void handleError(String error) {
        if (!"invalidAuthorization".equals(error) || onInvalid == null) {
            return;
        }
        onInvalid.run();
    }

    public void setOnInvalid(Runnable onInvalid) {
        this.onInvalid = onInvalid;
    }
}
