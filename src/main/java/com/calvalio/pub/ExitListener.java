package com.calvalio.pub;

/**
 * The game's exit hook: called when the player refuses the agreement, is taken offline, or leaves the game.
 */
public interface ExitListener {
    void onExit();
}
