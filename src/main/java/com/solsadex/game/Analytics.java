package com.solsadex.game;

/**
 * Abstracts basic methods that are required to collect some analytical information 
 *
 */
public interface Analytics {

	/**
	 * Most calls carry the current level name, so data can be grouped per level.
	 */
	public void trackGameEnd(boolean success, String currentLevelName);
	public void trackDifficulty(int strength, String currentLevelName);
	public void trackLevelTime(long time, String currentLevelName);
	public void trackError(String error, String tag);
	public void release();
	public void setScreenName(String mapName);

}
