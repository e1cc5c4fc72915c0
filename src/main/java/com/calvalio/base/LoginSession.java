package com.calvalio.base;

import android.os.Bundle;

import com.base.router.launcher.Router;
import com.calvalio.base.service.RouteProcessService;

/**
 * Starts a login: the login route step (/auth/login), whose screens hand the result back under "key_login".
 */
public class LoginSession {
    private static final LoginSession INSTANCE = new LoginSession();

    public static LoginSession getInstance() {
        return INSTANCE;
    }

    public void startLogin() {
        RouteProcessService login = (RouteProcessService) Router.getInstance().build("/auth/login").navigation();
        if (login != null) {
            login.withParams(new Bundle()).subscribe(null);
        }
    }
}
