/*
 * The outcomes of a real-name submit; success comes only after the store marks the account
 * verified.
 */
package com.calvalio.real.mvp;

import com.calvalio.base.mvp.BaseView;
import com.calvalio.real.model.RealNameResModel;

public interface RealNameAuthView extends BaseView {
    void onVerifySuccess(RealNameResModel model);

    void onVerifyFailed(RealNameResModel model);
}
