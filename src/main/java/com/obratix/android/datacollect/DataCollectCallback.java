package com.obratix.android.datacollect;

/**
 * Told when the data collection ends the game session (the anti-indulgence stop).
 */
public interface DataCollectCallback {
    void onExit();
}
