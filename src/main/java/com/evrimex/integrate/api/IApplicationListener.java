/*
 * Declares three application lifecycle hooks: attaching a base Context, creation, and a
 * Configuration change.
 */
package com.evrimex.integrate.api;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    void onProxyAttachBaseContext(Context context);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration configuration);
}
