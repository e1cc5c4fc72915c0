package com.base.router.facade.callback;

import com.base.router.facade.Postcard;

/**
 * A NavigationCallback that only has to tell arrival.
 */
public abstract class NavCallback implements NavigationCallback {
    @Override
    public void onFound(Postcard postcard) {
    }

    @Override
    public void onLost(Postcard postcard) {
    }

    @Override
    public void onInterrupt(Postcard postcard) {
    }
}
