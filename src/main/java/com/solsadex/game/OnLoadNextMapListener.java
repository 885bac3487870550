/*
 * Callback with one method that takes a level name and LevelParameters and returns a boolean.
 */
package com.solsadex.game;

public interface OnLoadNextMapListener {
	public boolean loadLevel(String name, LevelParameters parameters);
}
