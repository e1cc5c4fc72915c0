package com.calvalio.login_out;

import android.view.View;
import android.widget.TextView;

import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.ResourceIds;

/**
 * The exit screen the game opens to leave (route /gsc_login_out_library/LoginOutActivity): exit answers
 * "key_loginout_exit" with code "0", on which the game's exit listener runs; stay, or back, closes the screen
 * and the game plays on.
 */
public class LoginOutActivity extends BaseActivity {
    public TextView exitButton;
    public TextView stayButton;

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(context, "gsc_activity_login_out");
    }

    @Override
    public void initViews() {
        exitButton = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_login_out_exit"));
        stayButton = (TextView) findViewById(ResourceIds.getViewId(context, "tv_gsc_login_out_stay"));
    }

    @Override
    public void initListeners() {
        exitButton.setOnClickListener(clickListener);
        stayButton.setOnClickListener(clickListener);
    }

    @Override
    public void onCustomClicks(View v) {
        if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_login_out_exit")) {
            notifyLoginoutExit("0");
        } else if (v.getId() == ResourceIds.getViewId(context, "tv_gsc_login_out_stay")) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
