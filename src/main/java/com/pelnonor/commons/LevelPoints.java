/*
 * Contract for spending level points and adding or removing playables.
 */
package com.pelnonor.commons;

import com.solsadex.game.model.Playable;

public interface LevelPoints {

	void spendLevelPoint(int param, int dex);

	int getLevelPoints();

	Playable add(Playable playable);

	void remove(Playable playable);
}
