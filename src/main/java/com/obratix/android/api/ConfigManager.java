package com.obratix.android.api;

/**
 * Decisions taken from the switch config.
 */
public class ConfigManager {
    public static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether ending the session may end the process: not for games listed in
     * disable_exit_gameid_android.
     */
    public boolean shouldExitProcess() {
        return !SdkConfig.getInstance().isExitDisabledForGame();
    }
}
