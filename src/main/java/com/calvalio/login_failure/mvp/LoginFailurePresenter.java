package com.calvalio.login_failure.mvp;

import com.calvalio.account_login.mvp.AccountLoginPresenter;

/**
 * Logging in again with account and password after the stored login failed: the account login.
 */
public class LoginFailurePresenter extends AccountLoginPresenter {
}
