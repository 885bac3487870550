/*
 * An inert GameController in which every call does nothing, getCurrentLevelName returns null and
 * loadLevel always reports failure.
 */
package com.solsadex.game;

import com.solsadex.game.model.TiledBackground;

public class GameControllerStub extends GameController {

	@Override
	public void start(boolean newGame, String saveSlot, String levelName, LevelParameters levelParameters) {
	}

	@Override
	public void start(TiledBackground tiledBackground, GameLevel gameLevel, LevelParameters levelParameters) {
	}

	@Override
	public void release() {
	}

	@Override
	public String getCurrentLevelName() {
		return null;
	}

	@Override
	public void reloadCurrentLevel() {
	}

	@Override
	public void loadNextLevel() {
	}

	@Override
	public boolean loadLevel(String levelName, LevelParameters levelParameters) {
		return false;
	}

	@Override
	public void levelFinished() {
	}

}
