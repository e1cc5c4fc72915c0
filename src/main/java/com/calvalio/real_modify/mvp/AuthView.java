package com.calvalio.real_modify.mvp;

import com.calvalio.base.mvp.BaseView;
import com.calvalio.real_modify.model.RealNameResModel;

public interface AuthView extends BaseView {
    /** The access-key check answered without a reminder, or failed. */
    void onAuthResult(RealNameResModel model);

    /** The access-key check answered with a reminder for the player. */
    void onAuthReminder(RealNameResModel model);

    void onAuthSuccess(RealNameResModel model);

    void onAuthError(RealNameResModel model);
}
