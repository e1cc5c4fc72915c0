package com.calvalio.base;

import android.os.Bundle;

import com.base.router.launcher.Router;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.IConfigService;
import com.calvalio.base.service.RouteCallback;
import com.calvalio.base.service.RouteMap;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.LoginUtils;
import com.google.gson.reflect.TypeToken;

import copy.google.json.JSON;

import java.util.List;
import java.util.Map;

/**
 * Runs the login: the route map "login" of the route config, step after step, and tells the game
 * ("key_login") the user the steps reached, or the cancel code when a step stops the map. A login
 * of a type starts the map again with its entry screen: "auto" (the remembered user), "record" or
 * "phone". The screens know this service by the names of their own callers, which it keeps too.
 */
public class LoginSession {
    private static final LoginSession instance = new LoginSession();

    /**
     * The map used while the route config has none: a step that another part brings is skipped
     * when it is not there, and the announcements may fail.
     */
    static final String DEFAULT_ROUTES = "{\"login\":["
            + "{\"path\":\"/auth/login\"},"
            + "{\"path\":\"/auth/activate\"},"
            + "{\"path\":\"/auth/triple_no\",\"allowLost\":true},"
            + "{\"path\":\"/auth/tourist_upgrade\",\"allowLost\":true},"
            + "{\"path\":\"/auth/realname\",\"allowLost\":true},"
            + "{\"path\":\"/auth/anti\",\"allowLost\":true},"
            + "{\"path\":\"/auth/anti_remind\",\"allowLost\":true},"
            + "{\"path\":\"/auth/welcome\"},"
            + "{\"path\":\"/auth/announcement\",\"allowLost\":true,\"allowFailure\":true},"
            + "{\"path\":\"/common/jigsawService\",\"allowLost\":true,\"allowFailure\":true}]}";

    public static LoginSession getInstance() {
        return instance;
    }

    /** The player signed in on the cloud host the game runs on (its key only), or none. */
    public UserInfoModel hostUser;

    /**
     * A new login: the cloud host's player logs in with its key, else the remembered user logs in
     * again, else the stored users pick the screen.
     */
    public void startLogin() {
        UserInfoService userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        userInfoService.setUserInfo(hostUser);
        login("auto");
    }

    public void login(String type) {
        Bundle params = new Bundle();
        params.putString("type", type);
        new RouteMap("login", routes(), params, 0, new RouteCallback() {
            @Override
            public void onNext() {
                LoginUtils.notifyLoginCancel();
            }

            @Override
            public void onFinish() {
                UserInfoService userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
                LoginUtils.notifyLoginSuccess(new JSON().toJson(userInfoService.getUserInfo()));
            }
        }).proceed();
    }

    /** The steps of the map "login": the route config's, else the default ones. */
    static List<GSRoute> routes() {
        String config = null;
        try {
            IConfigService configService = (IConfigService) Router.getInstance().build("/gsc_config_library/ConfigInterface").navigation();
            config = configService.doGetRouteConfig(false);
        } catch (Exception e) {
            // no config service: the default map
        }
        List<GSRoute> routes = parse(config);
        return routes != null ? routes : parse(DEFAULT_ROUTES);
    }

    private static List<GSRoute> parse(String config) {
        try {
            Map<String, List<GSRoute>> maps = new JSON().fromJson(config, new TypeToken<Map<String, List<GSRoute>>>() {
            }.getType());
            return maps == null ? null : maps.get("login");
        } catch (Exception e) {
            return null;
        }
    }

    public void showLogin(String type) {
        login(type);
    }

    public void launchLoginTask(String type) {
        login(type);
    }

    public void handleLoginType(String type) {
        login(type);
    }

    public void navigateTo(String type) {
        login(type);
    }

    public void switchTo(String type) {
        login(type);
    }

    public void switchLogin(String type) {
        login(type);
    }

    public void finishRoute(String type) {
        login(type);
    }

    public void exitModule(String type) {
        login(type);
    }
}
