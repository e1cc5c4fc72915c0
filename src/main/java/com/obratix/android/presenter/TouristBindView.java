package com.obratix.android.presenter;

import android.os.Bundle;

/**
 * Screen side of the tourist bind, given its result Bundle.
 */
public interface TouristBindView {
    void doTouristBind(Bundle bundle);
}
