/*
 * Part of the back-end stand-in (stubs/server): the account/pay SDK's login endpoints, no copy of any real
 * service. It keeps the accounts it registers: a phone number registers on its first SMS login, a visitor on
 * each visitor login, and four password accounts are there from the start (printed with their passwords); the
 * third is of before phones were bound and logs in with 500031 until it binds one; the fourth has a bound phone
 * and mail.
 * It prints each SMS code it issues; a password arrives encrypted with an RSA key it issued and starts with
 * the hash it issued with that key. With -Dbackend.closed_test=true, the game is in a closed test: an account
 * not yet activated logs in with code 500001, and the activation code it needs is printed.
 */
package backend;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;

public class LoginHandler implements Handler {
    private static final long DAY = 24L * 60 * 60 * 1000;

    static class Account {
        String uid;
        String uname;
        String tel;
        String email;
        String name;
        String password;
        String accessKey;
        /** When the session of accessKey ends. */
        long sessionEnd;
        boolean activated;
        /** An account of before phones were bound: it logs in with 500031 until one is. */
        boolean threeNo;
        /** Its real-name record, kept by RealNameHandler: the login's realname_verified, the name and ID number. */
        String realname = "1";
        String idName;
        String idCard;
        boolean banned;
        boolean guest;
        /** Heartbeats of a minor's or a guest's play. */
        int beats;
        /** Reported offline since its last beat. */
        boolean away;
    }

    private final SecureRandom random = new SecureRandom();
    final Map<String, Account> accounts = new HashMap<>();
    /** captcha_key of an SMS sent: "tel code". */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** The issued keys, each with the hash that leads the text it encrypts. */
    private final Map<String, KeyPair> ciphers = new HashMap<>();
    /** uid: the activation code issued to it. */
    private final Map<String, String> activationCodes = new HashMap<>();
    private int nextUid = 10001;

    LoginHandler() {
        register("player1", "secret1");
        register("player2", "secret2");
        register("player3", "secret3").threeNo = true;
        Account bound = register("player4", "secret4");
        bound.tel = "13900000004";
        bound.email = "player4@mail.example";
        RealNameHandler.accounts(this);
    }

    @Override
    public synchronized MockResponse answer(Call call) throws Exception {
        switch (call.path) {
            case "api/external/issue/cipher/v3":
                return cipher();
            case "api/external/sms.send/v3":
                return sendSms(call);
            case "api/external/login.sms/v3":
                return smsLogin(call);
            case "api/external/login/v3":
                return passwordLogin(call);
            case "api/external/tourist.login/v3":
                Account visitor = newAccount();
                visitor.uname = "游客" + visitor.uid;
                visitor.guest = true;
                return login(visitor);
            case "api/external/user.token.oauth.login/v3":
                Account known = byToken(call);
                return known == null ? expired() : login(known);
            case "api/client/seal.bind":
                return sealBind(call);
            default:
                return null;
        }
    }

    Account register(String name, String password) {
        Account account = newAccount();
        account.name = name;
        account.uname = name;
        account.password = password;
        System.out.println("[stand-in] account " + name + " / " + password + " (uid " + account.uid + ")");
        return account;
    }

    Account newAccount() {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        accounts.put(account.uid, account);
        return account;
    }

    private MockResponse cipher() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String hash = Long.toHexString(random.nextLong());
        ciphers.put(hash, pair);
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        return ok().put("hash", hash).put("cipher_key", "-----BEGIN PUBLIC KEY-----" + key + "-----END PUBLIC KEY-----").answer();
    }

    private MockResponse sendSms(Call call) throws Exception {
        String tel = call.param("tel");
        if (tel == null || !tel.matches("\\d{5,15}")) {
            return fail(-400, "手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String captchaKey = Long.toHexString(random.nextLong());
        smsCodes.put(captchaKey, tel + " " + code);
        System.out.println("[stand-in] SMS code for +" + call.param("country_code") + " " + tel + ": " + code);
        return ok().put("captcha_key", captchaKey).answer();
    }

    /** Whether the call's SMS code is the one sent to its phone; a code serves once. */
    boolean smsChecked(Call call) {
        String sent = smsCodes.get(call.param("captcha_key"));
        if (sent == null || !sent.equals(call.param("tel") + " " + call.param("code"))) {
            return false;
        }
        smsCodes.remove(call.param("captcha_key"));
        return true;
    }

    private MockResponse smsLogin(Call call) throws Exception {
        if (!smsChecked(call)) {
            return fail(-400, "验证码错误");
        }
        for (Account account : accounts.values()) {
            if (call.param("tel").equals(account.tel)) {
                return login(account);
            }
        }
        Account account = newAccount();
        account.tel = call.param("tel");
        account.uname = "用户" + account.tel.substring(Math.max(0, account.tel.length() - 4));
        return login(account);
    }

    private MockResponse passwordLogin(Call call) throws Exception {
        Account account = byName(call.param("account"));
        if (account != null && account.password.equals(decrypt(call.param("pwd"), true))) {
            return login(account);
        }
        return fail(-629, "账号或密码错误");
    }

    Account byName(String name) {
        for (Account account : accounts.values()) {
            if (account.name != null && account.name.equals(name)) {
                return account;
            }
        }
        return null;
    }

    /** A text encrypted with a key this stand-in issued, without the hash it was issued with when it leads; else null. */
    String decrypt(String encrypted, boolean hashed) {
        try {
            byte[] bytes = Base64.getDecoder().decode(encrypted);
            for (Map.Entry<String, KeyPair> issued : ciphers.entrySet()) {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, issued.getValue().getPrivate());
                String text;
                try {
                    text = new String(rsa.doFinal(bytes), "UTF-8");
                } catch (Exception e) {
                    continue;
                }
                if (!hashed) {
                    return text;
                }
                if (text.startsWith(issued.getKey())) {
                    return text.substring(issued.getKey().length());
                }
            }
        } catch (Exception e) {
            // not an encrypted text
        }
        return null;
    }

    private MockResponse sealBind(Call call) throws Exception {
        Account account = byToken(call);
        if (account == null) {
            return expired();
        }
        if (call.param("code") == null || !call.param("code").equals(activationCodes.get(account.uid))) {
            return fail(-400, "激活码无效");
        }
        account.activated = true;
        return ok().answer();
    }

    /** The account logged in: a new token, or in a closed test 500001 until it is activated. */
    MockResponse login(Account account) throws Exception {
        if (account.accessKey == null || System.currentTimeMillis() > account.sessionEnd) {
            newSession(account);
        }
        if (Boolean.getBoolean("backend.closed_test") && !account.activated) {
            if (!activationCodes.containsKey(account.uid)) {
                activationCodes.put(account.uid, String.format("%08d", random.nextInt(100000000)));
            }
            System.out.println("[stand-in] activation code for uid " + account.uid + ": " + activationCodes.get(account.uid));
            return user(new Answer(500001, "该账号暂未获得测试资格，请输入激活码"), account).answer();
        }
        if (RealNameHandler.refused(account) != null) {
            return user(new Answer(500051, RealNameHandler.refused(account)), account).answer();
        }
        if (account.threeNo && account.tel == null) {
            return user(new Answer(500031, "账号未绑定手机，请绑定安全手机"), account).answer();
        }
        return user(ok(), account).answer();
    }

    /** A new session: a new key, for 30 days, or for -Dbackend.session_seconds. */
    void newSession(Account account) {
        account.accessKey = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        account.sessionEnd = System.currentTimeMillis() + Long.getLong("backend.session_seconds", 30 * DAY / 1000) * 1000;
    }

    /** The account logged in, with its account name if it has one. */
    static Answer user(Answer answer, Account account) throws Exception {
        return RealNameHandler.record(answer, account).put("uid", account.uid).put("uname", account.uname).put("username", account.name)
                .put("access_key", account.accessKey).put("expires", String.valueOf(account.sessionEnd));
    }

    Account byToken(Call call) {
        Account account = accounts.get(call.param("uid"));
        if (account == null) {
            for (Account any : accounts.values()) {
                if (any.accessKey != null && any.accessKey.equals(call.param("access_key"))) {
                    account = any;
                }
            }
        }
        return account != null && account.accessKey != null && account.accessKey.equals(call.param("access_key"))
                && System.currentTimeMillis() <= account.sessionEnd ? account : null;
    }

    static MockResponse expired() throws Exception {
        return fail(-101, "登录已过期，请重新登录");
    }

    static Answer ok() throws Exception {
        return new Answer(0, "ok");
    }

    static MockResponse fail(int code, String message) throws Exception {
        return new Answer(code, message).answer();
    }

    /** A JSON answer: code (as text, as the SDK reads it), message and the fields put on it. */
    static class Answer {
        final JSONObject json = new JSONObject();

        Answer(int code, String message) throws Exception {
            json.put("code", String.valueOf(code)).put("message", message).put("timestamp", String.valueOf(System.currentTimeMillis()));
        }

        Answer put(String name, Object value) throws Exception {
            json.put(name, value);
            return this;
        }

        MockResponse answer() {
            return Call.json(json.toString());
        }
    }
}
