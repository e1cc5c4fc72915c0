package com.calvalio.base.interfaces;

import com.calvalio.base.model.UserInfoModel;

/**
 * The outcome of an automatic login: onSuccess or onFailure, then onComplete. The screens name
 * the two outcomes in three ways; each name hands on to the next, so every screen hears its own.
 */
public interface LoginCallback {
    default void onSuccess(UserInfoModel user) {
        onLoginSuccess(user);
    }

    default void onFailure(UserInfoModel user, boolean isNetworkFailure) {
        onLoginFailure(user, isNetworkFailure);
    }

    default void onLoginSuccess(UserInfoModel user) {
    }

    default void onLoginFailure(UserInfoModel user, boolean isNetworkFailure) {
        onResult(user, isNetworkFailure);
    }

    default void onResult(UserInfoModel user, boolean isNetworkFailure) {
    }

    default void onComplete() {
    }
}
