package com.obratix.android.presenter;

import android.os.Bundle;

/**
 * Passes a tourist bind's result back as one Bundle.
 */
public interface TouristBindCallback {
    void onResult(Bundle bundle);
}
