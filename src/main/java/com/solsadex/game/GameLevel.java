/*
 * Holds a level's name, which is "0" until setLevelName is called, as GameControllerImpl does
 * after parsing a level.
 */
package com.solsadex.game;

public class GameLevel {
	
	private String levelName = "0";

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public String getLevelName() {
		return levelName;
	}

	
}
