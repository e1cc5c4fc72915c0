package com.obratix.android.dc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.obratix.android.datacollect.DataCollectCallback;
import com.obratix.android.datacollect.DataCollectManager;

/**
 * Shown by the data collection when the server stops play (anti-indulgence). It tells the player
 * why; closing it ends the game session through the login's DataCollectCallback.
 */
public class BSGameAntiIndulegnceActivity extends Activity {
    public static final String EXTRA_MESSAGE = "message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(getIntent().getStringExtra(EXTRA_MESSAGE))
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        DataCollectCallback callback = DataCollectManager.getInstance().listener;
                        if (callback != null) {
                            callback.onExit();
                        }
                    }
                })
                .show();
    }
}
