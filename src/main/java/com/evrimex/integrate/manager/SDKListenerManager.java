/*
 * Keeps the listener objects a game hands to the SDK, one reference per event kind (init, login,
 * logout, account switch, data setting, exit, pay, anti-addiction, share, parise, invite,
 * real-name, WeChat auth check and data submission), so other SDK code can fetch the right one
 * when that event finishes. Each field is read only through its getter, and nothing here calls a
 * listener itself. Fields are plain references with no synchronization or null checks, so what a
 * getter returns is simply the last value stored.
 */
package com.evrimex.integrate.manager;

import com.evrimex.integrate.callback.GameAntiAddictionCallBack;
import com.evrimex.integrate.callback.GameCheckWxAuthCallBack;
import com.evrimex.integrate.callback.GameExitCallBack;
import com.evrimex.integrate.callback.GameInitCallBack;
import com.evrimex.integrate.callback.GameInviteCallBack;
import com.evrimex.integrate.callback.GameLoginCallBack;
import com.evrimex.integrate.callback.GameLogoutCallback;
import com.evrimex.integrate.callback.GamePariseCallBack;
import com.evrimex.integrate.callback.GamePayCallBack;
import com.evrimex.integrate.callback.GameRealNameCallBack;
import com.evrimex.integrate.callback.GameRealNameInfoCallBack;
import com.evrimex.integrate.callback.GameSetDataBack;
import com.evrimex.integrate.callback.GameShareCallBack;
import com.evrimex.integrate.callback.GameSubmitDataCallBack;
import com.evrimex.integrate.callback.SDKSwitchCallBack;

/**
 * 保存游戏传入的各个回调
 */
public class SDKListenerManager {

    /**
     * Every field starts as null and stays null until its setter runs, so any getter here may hand
     * back null.
     */
    private GameInitCallBack initCallBack;
    private GameLoginCallBack loginCallBack;
    private GameLogoutCallback logoutCallback;
    private SDKSwitchCallBack switchCallBack;
    private GameSetDataBack setDataBack;
    private GameExitCallBack exitCallBack;
    private GamePayCallBack payCallBack;
    private GameAntiAddictionCallBack antiAddictionCallBack;
    private GameShareCallBack shareCallBack;
    private GamePariseCallBack pariseCallBack;
    private GameInviteCallBack inviteCallBack;
    private GameRealNameInfoCallBack realNameInfoCallback;
    private GameRealNameCallBack realNameCallback;
    /**
     * The field and its accessors are named Listener while the type is a CallBack; both refer to
     * this same reference.
     */
    private GameCheckWxAuthCallBack checkWxAuthListener;
    private GameSubmitDataCallBack submitDataCallBack;

    /**
     * Returns null if the game has not yet called setInitCallBack.
     */
    public GameInitCallBack getInitCallBack() {
        return initCallBack;
    }

    /**
     * Overwrites any listener stored earlier; a later call wins, and passing null clears the slot.
     */
    public void setInitCallBack(GameInitCallBack initCallBack) {
        this.initCallBack = initCallBack;
    }

    /**
     * Returns null until setLoginCallBack has stored a listener.
     */
    public GameLoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    /**
     * Only one login listener is held at a time; setting a second drops the first.
     */
    public void setLoginCallBack(GameLoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public GameLogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public void setLogoutCallback(GameLogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public SDKSwitchCallBack getSwitchCallBack() {
        return switchCallBack;
    }

    public void setSwitchCallBack(SDKSwitchCallBack switchCallBack) {
        this.switchCallBack = switchCallBack;
    }

    public GameSetDataBack getSetDataBack() {
        return setDataBack;
    }

    public void setSetDataBack(GameSetDataBack setDataBack) {
        this.setDataBack = setDataBack;
    }

    public GameExitCallBack getExitCallBack() {
        return exitCallBack;
    }

    public void setExitCallBack(GameExitCallBack exitCallBack) {
        this.exitCallBack = exitCallBack;
    }

    /**
     * Returns null when no pay listener has been stored.
     */
    public GamePayCallBack getPayCallBack() {
        return payCallBack;
    }

    /**
     * Replaces the previous pay listener outright; listeners are not chained.
     */
    public void setPayCallBack(GamePayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    public GameAntiAddictionCallBack getAntiAddictionCallBack() {
        return antiAddictionCallBack;
    }

    public void setAntiAddictionCallBack(GameAntiAddictionCallBack antiAddictionCallBack) {
        this.antiAddictionCallBack = antiAddictionCallBack;
    }

    public GameShareCallBack getShareCallBack() {
        return shareCallBack;
    }

    public void setShareCallBack(GameShareCallBack shareCallBack) {
        this.shareCallBack = shareCallBack;
    }

    public GamePariseCallBack getPariseCallBack() {
        return pariseCallBack;
    }

    public void setPariseCallBack(GamePariseCallBack pariseCallBack) {
        this.pariseCallBack = pariseCallBack;
    }

    public GameInviteCallBack getInviteCallBack() {
        return inviteCallBack;
    }

    public void setInviteCallBack(GameInviteCallBack inviteCallBack) {
        this.inviteCallBack = inviteCallBack;
    }

    /**
     * Kept separate from getRealNameCallback, so the two real-name slots can hold different
     * objects.
     */
    public GameRealNameInfoCallBack getRealNameInfoCallback() {
        return realNameInfoCallback;
    }

    public void setRealNameInfoCallback(GameRealNameInfoCallBack realNameInfoCallback) {
        this.realNameInfoCallback = realNameInfoCallback;
    }

    public GameRealNameCallBack getRealNameCallback() {
        return realNameCallback;
    }

    public void setRealNameCallback(GameRealNameCallBack realNameCallback) {
        this.realNameCallback = realNameCallback;
    }

    public GameCheckWxAuthCallBack getCheckWxAuthListener() {
        return checkWxAuthListener;
    }

    /**
     * Stores the reference given, with no null check or copy.
     */
    public void setCheckWxAuthListener(GameCheckWxAuthCallBack checkWxAuthListener) {
        this.checkWxAuthListener = checkWxAuthListener;
    }

    /**
     * Returns null unless submitDataCallBack has been assigned.
     */
    public GameSubmitDataCallBack getSubmitDataCallBack() {
        return submitDataCallBack;
    }
}
