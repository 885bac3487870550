/*
 * Keeps its playables sorted by descending sprite Y, but only lazily: callers flag a change with
 * setNeedSorting, and the next getContainedPlayables call sorts once and clears the flag.
 */
package com.solsadex.game.view.layer;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class IsometricLayer extends Layer {

	private boolean needSorting;

	class PlayableComparator implements Comparator<Playable> {

		@Override
		public int compare(Playable first, Playable second) {
			// Descending Y: a sprite at Y 100 is placed before one at Y 40.
			return second.getSpriteModel().getPosition().getY() - first.getSpriteModel().getPosition().getY();
		}
	}

	private PlayableComparator comparator = new PlayableComparator();

	public IsometricLayer(GameContext gameContext) {
		super(gameContext);
	}

	public void setNeedSorting() {
		this.needSorting = true;
	}

	@Override
	public ArrayList<Playable> getContainedPlayables() {
		if (this.needSorting) {
			Collections.sort(this.playables, comparator);
			this.needSorting = false;
		}

		return this.playables;
	}

}
