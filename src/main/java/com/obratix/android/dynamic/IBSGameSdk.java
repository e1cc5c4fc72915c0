/*
 * Declares the game-facing calls of the old SDK: account actions answer through a
 * CallbackListener, exit through an ExitCallbackListener and payment through an
 * OrderCallbackListener, while setAccountListener registers a standing AccountCallBackListener
 * instead of answering a single call.
 */
package com.obratix.android.dynamic;

import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;

/**
 * The calls a game makes on the old SDK.
 */
public interface IBSGameSdk {
    void login(CallbackListener callbackListener);

    void logout(CallbackListener callbackListener);

    void isLogin(CallbackListener callbackListener);

    void getUserInfo(CallbackListener callbackListener);

    void register(CallbackListener callbackListener);

    void isRealNameAuth(CallbackListener callbackListener);

    void setAccountListener(AccountCallBackListener accountCallBackListener);

    void exit(ExitCallbackListener callbackListener);

    void createRole(String serverId, String serverName);

    /**
     * Takes the whole order in one call, with the amounts as ints, and answers through
     * orderListener instead of a CallbackListener.
     */
    void pay(long sid, String username, String role, String ext, int totalFee, int gameMoney, String outTradeNo,
             String subject, String notifyUrl, String detail, String attach, String body,
             OrderCallbackListener orderListener);
}
