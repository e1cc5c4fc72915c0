/*
 * Wraps each server call as a static method that flattens its arguments into key-value pairs and
 * hands them to execute. execute sends the pairs through ApiRequest to the hosts of the api's
 * group, or to one named pay host, and turns a null answer into an ObraTixExceptionCode. Login
 * answers pass through auth, which saves the account before returning it. Password logins then
 * copy the password into that saved account. call lets HttpException and IOException escape,
 * callOrFail folds them into ObraTixExceptionCode, and captcha appends captcha fields to any
 * call's pairs.
 */
package com.obratix.android.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.SdkConfig;
import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchResultModel;
import com.obratix.android.model.TouristUserInfo;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserInfo;
import com.obratix.android.model.UserInfoStore;
import com.obratix.android.model.UserParcelable;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The old SDK's calls to its server, each one request through ApiRequest on the host group of its
 * api name, with BaseApiRequest's failover. A call that logs in stores the account it gets.
 */
public class ActivateApi {

    /**
     * The answer of one call; no host reachable throws the network exception.
     */
    public static JSONObject execute(Context context, String apiName, LinkedList<String> hosts, String... keyValues)
            throws ObraTixExceptionCode, HttpException, IOException {
        // Pairs are read two at a time and a trailing key without a value is dropped, so
        // ("a","1","b") gives {a=1}. A repeated key keeps its last value, which is how captcha's
        // appended fields replace earlier ones.
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // ApiRequest adds these params after its own defaults, so a key given here replaces the
        // default of the same name, such as access_key.
        ApiRequest request = new ApiRequest(context, apiName, params);
        // A null host list means the group's hosts from hostsOf, with the group taken from
        // getApiGroup. single passes one pay host instead.
        JSONObject answer = request.requestWithBackupUrl(0, hosts == null ? hostsOf(request.getApiGroup(apiName)) : hosts,
                apiName, null);
        // The code treats a null answer as no host having answered.
        if (answer == null) {
            throw new ObraTixExceptionCode("请检查网络");
        }
        return answer;
    }

    /**
     * No explicit hosts, so the api's group always picks them. Network and parse failures reach
     * the caller as HttpException or IOException.
     */
    public static JSONObject call(Context context, String apiName, String... keyValues)
            throws ObraTixExceptionCode, HttpException, IOException {
        return execute(context, apiName, null, keyValues);
    }

    /**
     * call for callers that take only ObraTixExceptionCode: no reachable host is code 0.
     */
    public static JSONObject callOrFail(Context context, String apiName, String... keyValues) throws ObraTixExceptionCode {
        // An ObraTixExceptionCode from the call passes through unchanged. Only transport failures
        // become the network message, which PhoneGetMModel tells apart by mCode 0.
        try {
            return call(context, apiName, keyValues);
        } catch (HttpException | IOException e) {
            throw new ObraTixExceptionCode("请检查网络");
        }
    }

    /**
     * group must not be null, because a switch on a null String throws NullPointerException. A
     * group not listed falls back to getHostsByProtocol.
     */
    public static LinkedList<String> hostsOf(String group) {
        SdkConfig config = SdkConfig.getInstance();
        switch (group) {
            case "login":
                return config.getLoginHostsBySwitch();
            case "gameInfoc":
                return config.getGameInfocHosts();
            case "pay":
                return config.getPayHostsByProtocol();
            case "sdk_app_api":
                return config.getFreeFlowHosts();
            case "reg_tour":
                return config.getRegHostsByProtocol();
            case "config":
                return config.getCombinedLoginHosts();
            default:
                return config.getHostsByProtocol();
        }
    }

    /**
     * A missing or non-object "data" gives an empty object, so the opt reads that follow return
     * their defaults: "" for optString, 0 for optInt.
     */
    public static JSONObject data(JSONObject answer) {
        JSONObject data = answer.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    /**
     * The account of a login answer, stored as the logged-in account (or tourist).
     */
    public static ObraTixAuth auth(Context context, JSONObject answer) {
        // The tourist flag is checked first, so a tourist answer goes to TouristUserInfo even if
        // mMid is set. A non-tourist answer with mMid of 0 or less saves nothing, but the auth is
        // still returned.
        ObraTixAuth auth = ObraTixAuth.fromJson(data(answer));
        if (auth.mTourist) {
            TouristUserParceable tourist = auth.toUser(new TouristUserParceable());
            tourist.is_login = true;
            new TouristUserInfo(context).save(tourist);
        } else if (auth.mMid > 0) {
            // The account is saved as the current user in UserInfo and added to UserInfoStore's
            // list of accounts, in that order; rememberPassword reads the UserInfo copy later.
            UserParcelable user = auth.toUser(new UserParcelable());
            new UserInfo(context).save(user);
            new UserInfoStore(context).put(user);
        }
        return auth;
    }

    /**
     * A null model returns the caller's array itself. Otherwise five pairs are appended, and they
     * win over same-named keys in execute. In loginWithCaptcha, for example, the model's
     * captcha_type replaces the captchaType argument.
     */
    public static String[] captcha(CaptchModel captchModel, String... keyValues) {
        if (captchModel == null) {
            return keyValues;
        }
        // Ten slots for the five appended pairs; the copy keeps the caller's pairs in front.
        String[] all = java.util.Arrays.copyOf(keyValues, keyValues.length + 10);
        String[] extra = {"captcha_type", captchModel.captcha_type, "ctoken", captchModel.ctoken,
                "challenge", captchModel.challenge, "validate", captchModel.validate, "seccode", captchModel.seccode};
        System.arraycopy(extra, 0, all, keyValues.length, extra.length);
        return all;
    }

    public static LinkedList<String> single(String host) {
        LinkedList<String> hosts = new LinkedList<>();
        // The new SDK's cashier names its pay host alone (the queue of pending PayPal orders is shared).
        hosts.add(host.contains("://") ? host : "https://" + host);
        return hosts;
    }

    /**
     * Activates this device; until then the server answers 403.
     */
    public static void activate(Context context) throws ObraTixExceptionCode, HttpException, IOException {
        // No params, so the request carries only ApiRequest's defaults and the session access key
        // if one exists.
        call(context, "callLogActivate");
    }

    /**
     * Logs in with an activation code bound to the account.
     */
    public static ObraTixAuth activate(Context context, String accessToken, String activation) throws ObraTixExceptionCode {
        // The explicit access_key here replaces the session key ApiRequest would add.
        return auth(context, callOrFail(context, "activate", "access_key", accessToken, "activation_code", activation));
    }

    /**
     * Reports the zone (server) and role the player entered.
     */
    public static void activate(Context context, String uid, String token, String serverId, String serverName,
                                String zoneId, String notifyUrl) throws ObraTixExceptionCode {
        // The answer is dropped, so a caller learns only whether an exception was thrown.
        callOrFail(context, "notifyzone", "uid", uid, "access_key", token, "server_id", serverId,
                "server_name", serverName, "zone_id", zoneId, "notify_url", notifyUrl);
    }

    /**
     * Same request as login and accessKeyLogin, but network failures arrive as
     * ObraTixExceptionCode.
     */
    public static ObraTixAuth loginByAccessKey(Context context, String accessKey, CaptchModel captchModel)
            throws ObraTixExceptionCode {
        return auth(context, callOrFail(context, "loginCached", captcha(captchModel, "access_key", accessKey)));
    }

    /**
     * Sends no captcha fields and lets network exceptions escape.
     */
    public static ObraTixAuth accessKeyLogin(Context context, String accessKey)
            throws ObraTixExceptionCode, HttpException, IOException {
        return auth(context, call(context, "loginCached", "access_key", accessKey));
    }

    public static void verifyAccessKey(Context context, String accessKey) throws ObraTixExceptionCode {
        // Only whether an exception is thrown reaches the caller; the answer is not read.
        callOrFail(context, "myinfo", "access_key", accessKey);
    }

    public static void useCoupon(Context context, long uid, String couponId) throws ObraTixExceptionCode {
        // The uid is sent as its decimal text.
        callOrFail(context, "verifyCoupon", "uid", String.valueOf(uid), "coupon_id", couponId);
    }

    /**
     * Renews the stored session.
     */
    public static ObraTixAuth autoLogin(Context context) throws ObraTixExceptionCode, HttpException, IOException {
        // No explicit access_key, so only the session key ApiRequest adds goes with it. With no
        // session key, none is sent.
        return auth(context, call(context, "renewToken"));
    }

    public static ObraTixAuth loginWithCaptcha(Context context, String code, String captchaType, String ctoken,
                                               CaptchModel captchModel) throws ObraTixExceptionCode {
        // The model's captcha_type and ctoken, when given, replace the ones passed here.
        return auth(context, callOrFail(context, "login", captcha(captchModel, "sms_code", code,
                "captcha_type", captchaType, "ctoken", ctoken)));
    }

    /**
     * A plain GET to SdkConfig.imgUrl, outside ApiRequest and the host failover. context is not
     * read.
     */
    public static Bitmap getCaptchaImage(Context context, String ctoken) throws ObraTixExceptionCode {
        HttpClient client = HttpManager.createClient(SdkConfig.connectTimeout, SdkConfig.soTimeout);
        try {
            HttpResponse response = client.execute(new HttpGet(SdkConfig.imgUrl + "?token=" + ctoken));
            byte[] image = EntityUtils.toByteArray(response.getEntity());
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            // Bytes that BitmapFactory cannot decode give null, which is reported with its own
            // message rather than as a network failure.
            if (bitmap == null) {
                throw new ObraTixExceptionCode("验证码加载失败");
            }
            return bitmap;
        } catch (IOException e) {
            throw new ObraTixExceptionCode("请检查网络");
        } finally {
            // Runs on success and on every throw, so each call's client is shut down.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Sends an SMS code to the phone; the answer's captcha_key goes with the code later.
     */
    public static String getCaptchaKey(Context context, String phone, String countryId, String captcha,
                                       String captchaType, String ctoken, CaptchModel captchModel)
            throws ObraTixExceptionCode {
        // A missing captcha_key yields "" rather than null.
        return data(callOrFail(context, "phonecaptcha", captcha(captchModel, "tel", phone, "country_id", countryId,
                "captcha", captcha, "captcha_type", captchaType, "ctoken", ctoken))).optString("captcha_key");
    }

    public static CaptchResultModel getCaptchaResultByType(Context context, int type) throws ObraTixExceptionCode {
        // Each field is read with optString, so a field the server leaves out becomes "".
        JSONObject data = data(callOrFail(context, "captcha", "type", String.valueOf(type)));
        CaptchResultModel result = new CaptchResultModel();
        result.captcha_type = data.optString("captcha_type");
        result.image_token = data.optString("image_token");
        result.captcha_code = data.optString("captcha_code");
        result.challenge = data.optString("challenge");
        result.validate = data.optString("validate");
        result.seccode = data.optString("seccode");
        result.gt_user_id = data.optString("gt_user_id");
        result.captcha_json = data.optString("captcha_json");
        return result;
    }

    public static CaptchResultModel getCaptchaResult(Context context) throws ObraTixExceptionCode {
        // Always asks for type 1.
        return getCaptchaResultByType(context, 1);
    }

    public static ObraTixAuth idTokenLogin(Context context, String idToken)
            throws ObraTixExceptionCode, HttpException, IOException {
        return auth(context, call(context, "login", "id_token", idToken));
    }

    public static String loginUid(Context context, String username, String captcha, String password)
            throws ObraTixExceptionCode {
        // Returns the uid as text, so an answer without a positive mMid still gives its value, for
        // example "0".
        return auth(context, callOrFail(context, "login", "username", username, "captcha", captcha,
                "password", password)).mMid + "";
    }

    public static ObraTixAuth openIdLogin(Context context, String accessKey, String openId)
            throws ObraTixExceptionCode, HttpException, IOException {
        return auth(context, call(context, "login", "access_key", accessKey, "open_id", openId));
    }

    /**
     * The pay status of an order on the pay host that took it (the group's hosts when none is
     * named).
     */
    public static int queryOrderResult(Context context, String host, String rechargeOrderNo, String paymentId,
                                       String requestId, boolean paypal)
            throws ObraTixExceptionCode, HttpException, IOException {
        // An empty or null host uses the pay group's hosts, and any other value is used alone
        // through single. The status defaults to 0 when data has none.
        return data(execute(context, "queryorder", TextUtils.isEmpty(host) ? null : single(host),
                "order_no", rechargeOrderNo, "payment_id", paymentId, "request_id", requestId,
                "paypal", paypal ? "1" : "0")).optInt("status");
    }

    public static int verifyOrder(Context context, String host, String bsOrder, String paymentId, String requestId,
                                  boolean retry) throws ObraTixExceptionCode, HttpException, IOException {
        // Same host choice and status default as queryOrderResult; retry goes as "1" or "0".
        return data(execute(context, "paypalVerify", TextUtils.isEmpty(host) ? null : single(host),
                "order_no", bsOrder, "payment_id", paymentId, "request_id", requestId,
                "retry", retry ? "1" : "0")).optInt("status");
    }

    public static void verifyRealName(Context context, String uid, String realName, String idCard,
                                      CaptchModel captchModel) throws ObraTixExceptionCode {
        callOrFail(context, "callAuthenticate", captcha(captchModel, "uid", uid, "real_name", realName,
                "id_card", idCard));
    }

    public static void loadRegions(Context context) throws ObraTixExceptionCode {
        // The country list in the answer is not read here.
        callOrFail(context, "getcountry");
    }

    public static ObraTixAuth register(Context context, String username, String countryId, String nickname,
                                      String captcha, String password, String regType, String openId,
                                      String appleType, String captchaKey) throws ObraTixExceptionCode {
        // Null arguments are sent as empty values, because ApiRequest writes null as "".
        return auth(context, callOrFail(context, "reg", "username", username, "country_id", countryId,
                "nickname", nickname, "captcha", captcha, "password", password, "reg_type", regType,
                "open_id", openId, "apple_type", appleType, "captcha_key", captchaKey));
    }

    /**
     * The server's password key (hash and rsa_key in the answer).
     */
    public static ObraTixAuth getRsaAuth(Context context) throws ObraTixExceptionCode, HttpException, IOException {
        // Not passed through auth, so nothing is saved; the returned object only carries the key
        // fields.
        return ObraTixAuth.fromJson(data(call(context, "rsa")));
    }

    /**
     * Renews a session by its access key (session.renewal).
     */
    public static ObraTixAuth refreshTokenLogin(Context context, String accessKey, CaptchModel captchModel)
            throws ObraTixExceptionCode, HttpException, IOException {
        // Same flow as login but on the refreshToken api.
        return auth(context, call(context, "refreshToken", captcha(captchModel, "access_key", accessKey)));
    }

    public static ObraTixAuth login(Context context, String accessKey, CaptchModel captchModel)
            throws ObraTixExceptionCode, HttpException, IOException {
        // Same request as loginByAccessKey but network exceptions escape.
        return auth(context, call(context, "loginCached", captcha(captchModel, "access_key", accessKey)));
    }

    public static ObraTixAuth usernameLogin(Context context, String username, String password, String uid,
                                            String accessKey, CaptchModel captchModel)
            throws ObraTixExceptionCode, HttpException, IOException {
        // auth saves the account before rememberPassword reads it back, so the order matters. A
        // throwing login remembers no password.
        ObraTixAuth auth = auth(context, call(context, "login", captcha(captchModel, "username", username,
                "password", password, "uid", uid, "access_key", accessKey)));
        rememberPassword(context, username, password);
        return auth;
    }

    public static ObraTixAuth usernameOpenIdLogin(Context context, String username, String password, String openId,
                                                  ObraTixAuth openAuth, CaptchModel captchModel)
            throws ObraTixExceptionCode, HttpException, IOException {
        // A null openAuth sends an empty access_key, which replaces the session key in ApiRequest
        // rather than leaving it out.
        ObraTixAuth auth = auth(context, call(context, "login", captcha(captchModel, "username", username,
                "password", password, "open_id", openId, "access_key", openAuth == null ? "" : openAuth.mAccessKey)));
        rememberPassword(context, username, password);
        return auth;
    }

    public static boolean verifyCaptcha(Context context, String username, String countryId, String captcha,
                                        String password) throws ObraTixExceptionCode {
        // True only when data.valid is 1; a missing field reads as 0 and gives false.
        return data(callOrFail(context, "telcheck", "tel", username, "country_id", countryId, "captcha", captcha,
                "password", password)).optInt("valid") == 1;
    }

    /**
     * The password of a successful login goes with the cached account, for the offline fallback.
     */
    public static void rememberPassword(Context context, String username, String password) {
        // The password is attached only when the saved current account has this exact username, so
        // a tourist or another account is left untouched.
        UserParcelable user = new UserInfo(context).getUser();
        if (user != null && TextUtils.equals(user.username, username)) {
            user.password = password;
            new UserInfo(context).save(user);
            // Re-put so UserInfoStore's copy, keyed by username, carries the password too.
            new UserInfoStore(context).put(user);
        }
    }
}
