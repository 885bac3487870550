/*
 * Implements the game's Analytics interface with methods that all do nothing, so a game simulated
 * inside the editor records no analytics and release frees nothing.
 */
package com.solsadex.editor.simulator;

import com.solsadex.game.Analytics;

public class AnalyticsAdapter implements Analytics {

	@Override
	public void trackGameEnd(boolean victory, String currentLevelName) {		
	}

	@Override
	public void trackDifficulty(int difficulty, String currentLevelName) {		
	}

	@Override
	public void trackLevelTime(long time, String currentLevelName) {		
	}

	@Override
	public void trackError(String errorCategory, String error) {		
	}

	@Override
	public void release() {		
	}

	@Override
	public void setScreenName(String mapName) {		
	}
	
}
