/*
 * Ends the splash by starting the activity bound to the implicit action "<package>.startAction"
 * and finishing this screen.
 */
package com.evrimex.integrate;

import android.content.Intent;

public class SplashActivity extends SplashScreenActivity {

    @Override
    protected void jumpMainActivity() {
        String startAction = getPackageName() + ".startAction";

        Intent intent = new Intent(startAction);
        instance.startActivity(intent);
        instance.finish();
        finish();
    }




}
