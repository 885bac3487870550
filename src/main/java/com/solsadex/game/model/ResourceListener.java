package com.solsadex.game.model;

/**
 * Listens for model's resources change.
 */
public interface ResourceListener {

    /**
     * Invoked when the value of a resource changes.
     */
    public void onResourceChanged(GameResource resource, int value);

}
