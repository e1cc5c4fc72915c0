/*
 * Declares the SDK's account, captcha, payment, notice and session calls as one interface, with an
 * Android Context first in every signature. Results come back as ObraTixAuth for the sign-in and
 * token calls, Bitmap for image loads, and CaptchResultModel, Notice, String, String array, int or
 * boolean elsewhere. Failures are signalled by exception type rather than by return value, except
 * where an int or boolean is returned. No shared state or call order is declared at this level.
 */
package com.obratix.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchResultModel;
import com.obratix.android.model.Notice;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Account, captcha, payment and notice calls, each taking a Context first. Every method may throw
 * ObraTixExceptionCode. Methods that also declare HttpException and IOException pass transport
 * failures up separately, so their callers must handle all three.
 */
public interface GameSdkApi {
    int queryStatus(Context context, int i, String str) throws ObraTixExceptionCode;

    /**
     * Returns an int result code and also declares both transport exceptions, so a caller has to
     * check the code and handle three exception types.
     */
    int verifyOrder(Context context, String userId, String userAccount, String paymentId, String
            signMethod, boolean tag) throws ObraTixExceptionCode, IOException, HttpException;

    /**
     * Returns a Bitmap; since only ObraTixExceptionCode is declared, any loading failure can reach
     * the caller only in that type.
     */
    Bitmap loadCaptchaImage(Context context, String str) throws ObraTixExceptionCode;

    /**
     * Declares only ObraTixExceptionCode, unlike login, so an implementation has to wrap any
     * network failure in that type.
     */
    ObraTixAuth loginWithCaptcha(Context context, String account, CaptchModel captchaModel)
            throws ObraTixExceptionCode;

    /**
     * Takes the password as a plain String and lets HttpException and IOException escape
     * separately from ObraTixExceptionCode.
     */
    ObraTixAuth login(Context context, String account, String password) throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * Takes a verification code as well as the CaptchModel, whereas loginWithCaptcha takes only
     * the model, and unlike that method it also declares the transport exceptions.
     */
    ObraTixAuth loginWithCaptchaCode(Context context, String account, String verifyCode, CaptchModel
            captchaModel) throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * Receives an existing ObraTixAuth together with separate auth, userId and userAccount
     * strings, and returns an ObraTixAuth.
     */
    ObraTixAuth refreshAuth(Context context, String auth, String userId, String userAccount, ObraTixAuth
            obraTixAuth, CaptchModel captchaModel) throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * Declares only ObraTixExceptionCode, so network errors must reach callers wrapped in it.
     */
    ObraTixAuth registerAccount(Context context, String account, String verifyCode, String password,
                                  CaptchModel model) throws ObraTixExceptionCode;

    ObraTixAuth bindPhone(Context context, String userId, String template, String userAccount, String
            sign, CaptchModel model) throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * All ten arguments after the Context are Strings passed by position, so callers must keep the
     * order nickname, email, fc, token, orderId, tag, api, phone, template exactly, because the
     * compiler cannot catch a swap.
     */
    ObraTixAuth registerWithDetails(Context context, String nickname, String email, String fc, String
            token, String orderId, String tag, String api, String phone, String template) throws ObraTixExceptionCode;

    /**
     * Looks a captcha result up by an int id, while getCaptchaStatus takes no id.
     */
    CaptchResultModel getCaptchaResult(Context context, int id) throws ObraTixExceptionCode;

    String getOrderSign(Context context, String account, String orderId, String sign) throws
            ObraTixExceptionCode;

    /**
     * Returns a String and declares only ObraTixExceptionCode, so payment submission failures
     * arrive in that single type.
     */
    String submitPayment(Context context, String userId, String channelOrderId, String price, String
            gameRoleName, String gameName, CaptchModel model) throws ObraTixExceptionCode;

    void init(Context context) throws ObraTixExceptionCode;

    void reportEvent(Context context, String action, String template, String user, String tag, String
            uid, String channelOrderId) throws ObraTixExceptionCode;

    boolean checkUpdate(Context context, String account, String param, String orderId, String
            gameRoleName) throws ObraTixExceptionCode;

    /**
     * The longest signature in the interface: a run of String arguments, then a CaptchModel, then
     * one more String, which makes argument order easy to get wrong. It returns an array of
     * Strings.
     */
    String[] queryServerList(Context context, String username, String password, String accountToken,
                             String accountId, String channelUserId, String gameId, String loginSign, String
                                     deviceId, String deviceModel, String template, String platform, String
                                     gameName, String signNonce, CaptchModel model,
                             String specialGameIdString) throws ObraTixExceptionCode;

    ObraTixAuth autoLogin(Context context, String param, CaptchModel model) throws
            ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth loginByToken(Context context, String param, String token) throws
            ObraTixExceptionCode;

    CaptchResultModel getCaptchaStatus(Context context) throws ObraTixExceptionCode;

    void logout(Context context, String params) throws ObraTixExceptionCode, HttpException, IOException;

    String getPayUrl(Context context, String params, String sign, String signMethod) throws
            ObraTixExceptionCode, IOException, HttpException;

    void sendSmsCode(Context context, String params, String sign, String signNonce,
                     CaptchModel model) throws ObraTixExceptionCode;

    String getSignedParams(Context context, String params, String sign, String signNonce, String
            signMethod) throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth exchangeToken(Context context, String params, String param, String sign, String
            templateId, String userAccount, CaptchModel model) throws
            ObraTixExceptionCode, HttpException, IOException;

    /**
     * Returns a boolean and declares only ObraTixExceptionCode, whereas verifyOrder returns an int
     * and also declares the transport exceptions.
     */
    boolean verifyReceipt(Context context, String params, String sign, String signNonce,
                          String signMethod, String orderId, String channelOrderId) throws ObraTixExceptionCode;

    ObraTixAuth getCurrentAuth(Context context) throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth getAuthByUid(Context context, String param) throws
            ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth refreshSession(Context context, String params, CaptchModel model) throws
            ObraTixExceptionCode, HttpException, IOException;

    void saveLoginInfo(Context context, String params, String token) throws ObraTixExceptionCode;

    void updateUserInfo(Context context, String params, String token, String accountName, String
            template) throws ObraTixExceptionCode;

    /**
     * The only method here that declares no checked exception, so callers need no try block around
     * it.
     */
    void clearSession(Context context);

    ObraTixAuth recoverAccount(Context context, String params) throws
            ObraTixExceptionCode, HttpException, IOException;

    void bindDevice(Context context, String params, String sign) throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * Like loadCaptchaImage and loadBanner, this returns a Bitmap and declares only
     * ObraTixExceptionCode.
     */
    Bitmap loadImageCode(Context context, String params) throws ObraTixExceptionCode;

    void sync(Context context) throws ObraTixExceptionCode, HttpException, IOException;

    void unbindAccount(Context context, String params, String token) throws
            ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth fetchDefaultAuth(Context context) throws ObraTixExceptionCode, HttpException, IOException;

    void cancelOrder(Context context, String orderId) throws ObraTixExceptionCode;

    Bitmap loadBanner(Context context, String url) throws ObraTixExceptionCode;

    /**
     * Declares HttpException and IOException, so transport failures propagate to the caller
     * unwrapped.
     */
    void startHeartbeat(Context context) throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * Returns a Notice model and declares only ObraTixExceptionCode.
     */
    Notice getNotice(Context context) throws ObraTixExceptionCode;
}
