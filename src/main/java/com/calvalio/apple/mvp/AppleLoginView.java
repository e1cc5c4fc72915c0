/*
 * Default methods relay each outcome the presenter reports to the name a screen overrides, so a
 * screen implements only the names it uses, and the others do nothing.
 */
package com.calvalio.apple.mvp;

import com.calvalio.apple.model.AppleConfigResModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseView;

/**
 * What AppleLoginPresenter tells the Apple web and login screens. The screens name the outcomes
 * otherwise: each name the presenter calls hands on to theirs.
 */
public interface AppleLoginView extends BaseView {
    default void onAppleConfigSuccess(AppleConfigResModel config) {
        onConfigSuccess(config);
    }

    default void onConfigSuccess(AppleConfigResModel config) {
    }

    /**
     * A config failure passes through two names before it reaches onConfigError, so a screen that
     * overrides any one of onAppleConfigFailure, onConfigFailed or onConfigError hears it.
     */
    default void onAppleConfigFailure(AppleConfigResModel config) {
        onConfigFailed(config);
    }

    default void onConfigFailed(AppleConfigResModel config) {
        onConfigError(config);
    }

    default void onConfigError(AppleConfigResModel config) {
    }

    default void onAppleLoginSuccess(UserInfoModel user) {
        onLoginSuccess(user);
    }

    default void onLoginSuccess(UserInfoModel user) {
    }

    default void onAppleLoginFailure(UserInfoModel user) {
        onLoginFailed(user);
    }

    default void onLoginFailed(UserInfoModel user) {
    }

    /**
     * Off unless a screen overrides it.
     */
    default boolean isUserInfoRequired() {
        return false;
    }

    default void onUserInfoSuccess(UserInfoModel user) {
    }

    default void onUserInfoError(UserInfoModel user) {
    }

    default void onLoadComplete() {
    }
}
