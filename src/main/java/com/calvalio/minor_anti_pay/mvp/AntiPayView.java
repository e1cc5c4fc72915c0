package com.calvalio.minor_anti_pay.mvp;

import com.calvalio.base.mvp.BaseView;
import com.calvalio.minor_anti_pay.model.AntiPayResModel;

/**
 * The pre-payment check screen as its presenter tells it the can_pay outcome. The presenter calls an
 * answer with code "0" a success and any other a failure; the screen names them the other way round:
 * its onCheckResult weighs a refusal (codes 500027, 500030, 720002 with their limit message, or a
 * failed call, which has none), its onCheckFailed logs the plain go-ahead; both go on to the cashier
 * unless a limit holds the payment back.
 */
public interface AntiPayView extends BaseView {
    void showLoading();

    void hideLoading();

    void onCheckResult(AntiPayResModel response);

    void onCheckFailed(AntiPayResModel response);

    default void onAntiPaySuccess(AntiPayResModel response) {
        onCheckFailed(response);
    }

    default void onAntiPayFailure(AntiPayResModel response) {
        onCheckResult(response);
    }
}
