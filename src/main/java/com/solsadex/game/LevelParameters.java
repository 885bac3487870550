/*
 * Carries a difficulty; GameControllerImpl.loadLevel requires the SpecificLevelParameters subtype.
 */
package com.solsadex.game;

public class LevelParameters {
	
	private int difficulty;

	public LevelParameters(int difficulty) {
		this.difficulty = difficulty;
	}

	public int getDifficulty() {
		return difficulty;
	}

}
