/*
 * Both callbacks get the response model the presenter received, so the screen uses its data both
 * to show the account and to hide bind layouts.
 */
package com.calvalio.account_protect.mvp;

import com.calvalio.account_protect.mvp.modle.AccountProtectResModle;
import com.calvalio.base.mvp.BaseView;

/**
 * What AccountProtectPresenter tells the account protection screen.
 */
public interface AccountProtectView extends BaseView {
    void showAccountInfo(AccountProtectResModle model);

    void hideBindLayouts(AccountProtectResModle model);
}
