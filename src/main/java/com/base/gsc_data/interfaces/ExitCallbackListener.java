package com.base.gsc_data.interfaces;

/**
 * Told when the data collection ends the player's session.
 */
public interface ExitCallbackListener {
    void onExit();
}
