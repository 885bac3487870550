package com.solsadex.game.view.model;

/**
 * Four states named for texture loading, with no behavior of their own.
 */
public enum TextureState {
	LOADED, PRELOADED, UNLOADED, RELOAD
}
