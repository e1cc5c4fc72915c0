/*
 * Part of the back-end stand-in (stubs/server): the account/pay SDK's other ways in, no copy of any real
 * service. It works on the accounts of LoginHandler: Apple sign-in (its config; an Apple ID it meets for the
 * first time gets a new account that must bind a phone, 500065, and logs in with 500031 while it has none),
 * the companion app's token exchanged for an account of its own, registering a phone with its SMS code, and
 * binding a phone with its SMS code to an Apple account, a guest or an account without one.
 */
package backend;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public class LoginWaysHandler implements Handler {
    /** An Apple ID (the code its sign-in page gives) or a companion-app token: the account it logs in. */
    private final Map<String, LoginHandler.Account> linked = new HashMap<>();

    @Override
    public MockResponse answer(Call call) throws Exception {
        LoginHandler login = BackEnd.LOGIN;
        synchronized (login) {
            switch (call.path) {
                case "api/external/apple.config/v3":
                    return LoginHandler.ok().put("apple_web_client_id", "example.game.signin")
                            .put("redirect_url", "https://login-main.gamesdk.example/apple/return").answer();
                case "api/external/apple.login/v3":
                    return appleLogin(login, call);
                case "api/external/token.exchange/v3":
                    return companionLogin(login, call);
                case "api/external/reg.sms/v3":
                    return register(login, call);
                case "api/external/third/login/mobile/bind/v3":
                case "api/external/tourist.bind/v3":
                case "api/external/tel.bind/v3":
                    return bind(login, call);
                default:
                    return null;
            }
        }
    }

    private MockResponse appleLogin(LoginHandler login, Call call) throws Exception {
        String id = call.param("id_token");
        if (id == null || id.isEmpty()) {
            return LoginHandler.fail(-400, "苹果授权无效");
        }
        LoginHandler.Account account = linked.get("apple " + id);
        if (account != null) {
            return login.login(account);
        }
        account = login.newAccount();
        account.uname = "Apple用户" + account.uid;
        account.threeNo = true;
        login.newSession(account);
        linked.put("apple " + id, account);
        return LoginHandler.user(new LoginHandler.Answer(500065, "请先绑定手机号"), account).answer();
    }

    private MockResponse companionLogin(LoginHandler login, Call call) throws Exception {
        String token = call.param("access_key");
        if (token == null || token.isEmpty()) {
            return LoginHandler.expired();
        }
        LoginHandler.Account account = linked.get("companion " + token);
        if (account == null) {
            account = login.newAccount();
            account.uname = "用户" + account.uid;
            linked.put("companion " + token, account);
        }
        return login.login(account);
    }

    private MockResponse register(LoginHandler login, Call call) throws Exception {
        if (!login.smsChecked(call)) {
            return LoginHandler.fail(-400, "验证码错误");
        }
        if (owner(login, call.param("tel")) != null) {
            return LoginHandler.fail(-662, "该手机号已注册，请直接登录");
        }
        LoginHandler.Account account = login.newAccount();
        account.tel = call.param("tel");
        account.uname = "用户" + account.tel.substring(Math.max(0, account.tel.length() - 4));
        return login.login(account);
    }

    private MockResponse bind(LoginHandler login, Call call) throws Exception {
        LoginHandler.Account account = login.byToken(call);
        if (account == null) {
            return LoginHandler.expired();
        }
        if (!login.smsChecked(call)) {
            return LoginHandler.fail(-400, "验证码错误");
        }
        LoginHandler.Account owner = owner(login, call.param("tel"));
        if (owner != null && owner != account) {
            return LoginHandler.fail(-663, "该手机号已绑定其他账号");
        }
        account.tel = call.param("tel");
        return LoginHandler.user(LoginHandler.ok(), account).answer();
    }

    private static LoginHandler.Account owner(LoginHandler login, String tel) {
        for (LoginHandler.Account account : login.accounts.values()) {
            if (tel != null && tel.equals(account.tel)) {
                return account;
            }
        }
        return null;
    }
}
