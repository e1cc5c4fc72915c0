/*
 * Declares what presenters need from a view: context and progress display.
 */
package com.calvalio.base.mvp;

import android.content.Context;

public interface BaseView {
    Context getContext();

    void hideProgress();

    void showProgress();
}
