/*
 * An Analytics implementation in which every method does nothing, so any event reported through it
 * is dropped.
 */
package com.solsadex.game;

public class AnalyticsStub implements Analytics {

	@Override
	public void trackGameEnd(boolean success, String currentLevelName) {
	}

	@Override
	public void trackDifficulty(int strength, String currentLevelName) {
	}

	@Override
	public void trackLevelTime(long time, String currentLevelName) {
	}

	@Override
	public void trackError(String error, String tag) {
	}

	@Override
	public void release() {
	}

	@Override
	public void setScreenName(String mapName) {
	}

}
