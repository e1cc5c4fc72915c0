package com.base.router.facade.template;

import android.content.Context;

/**
 * A service reached by route path; the router makes one per class and calls init once.
 */
public interface IProvider {
    void init(Context context);
}
