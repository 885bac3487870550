/*
 * The level-transition calls a controller offers; GameControllerImpl leaves reload and next-level
 * empty.
 */
package com.solsadex.game;

public interface LevelLoader {
	void reloadCurrentLevel();
	void levelFinished();
	void loadNextLevel();
	
	String getCurrentLevelName();
}
