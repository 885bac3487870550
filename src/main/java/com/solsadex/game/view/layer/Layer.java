/*
 * Holds a list of child playables and has no sprite of its own; it passes each event to the
 * children in list order until one reports that it handled it.
 */
package com.solsadex.game.view.layer;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.view.model.SpriteModel;

import java.util.ArrayList;

public class Layer extends Playable {

	public Layer(GameContext gameContext) {
		super(gameContext);
	}

	public void addPlayable(Playable playable) {
		playables.add(playable);
	}

	@Override
	public SpriteModel getSpriteModel() {
		return null;
	}

	@Override
	public ArrayList<Playable> getContainedPlayables() {
		return this.playables;
	}

	@Override
	public boolean onEvent(Event event) {
		// Stops at the first child that returns true, so earlier children see events before later
		// ones.
		for (int i = 0; i < playables.size(); i++){
			if (playables.get(i).onEvent(event)){
				return true;
			}
		}

		return false;
	}

	public void release() {
		playables.clear();
	}

	public void remove(Playable playable) {
		playables.remove(playable);
	}

	public void clear() {
		playables.clear();
	}
}
