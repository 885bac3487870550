/*
 * Event always typed REMOVE_PLAYABLE that carries the Playable passed to its constructor.
 */
package com.solsadex.game.event;

import com.solsadex.game.model.Playable;

public class RemovePlayableEvent extends Event {
	private Playable playable;

	public RemovePlayableEvent(Playable playable) {
		super(REMOVE_PLAYABLE);
		this.playable = playable;
	}

	public Playable getPlayable() {
		return playable;
	}
}
