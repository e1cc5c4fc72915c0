package com.calvalio.base;

/**
 * What a page shown instead of a login screen tells when it closes: the login type to go on with
 * ("phone", "record", "auto"); the login starts again on that type's screen.
 */
public class CallbackManager {
    private static final CallbackManager instance = new CallbackManager();

    public static CallbackManager getInstance() {
        return instance;
    }

    public void notifyResult(String type) {
        LoginSession.getInstance().login(type);
    }
}
