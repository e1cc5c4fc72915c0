package com.calvalio.activate.mvp;

import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.mvp.BaseView;

/**
 * What ActivatePresenter tells the activation screen.
 */
public interface ActivateView extends BaseView {
    void onActivateSuccess(BaseResModel model);

    void onActivateFailure(BaseResModel model);
}
