package com.solsadex.game.model;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.view.model.SpriteModel;

import java.util.ArrayList;

/**
 * The model part of the game object.
 */
public abstract class Playable implements EventReceiver {
	protected GameContext ctx;
	protected SpriteModel spriteModel;
	/**
	 * The list is shared as is, so callers that change it change this playable's children.
	 */
	protected ArrayList<Playable> playables = new ArrayList<Playable>();


	public Playable(GameContext gameContext){
		this.ctx = gameContext;
	}

	public SpriteModel getSpriteModel() {
	    return spriteModel;
	}


	/**
	 * @return reference
	 */
	public ArrayList<Playable> getContainedPlayables() {
		return playables;
	}

	@Override
	public boolean onEvent(Event e) {
		// By default no event is handled.
		return false;
	}

	/**
	 * Gets game context
	 */
	public GameContext getGameContext() {
		return this.ctx;
	}

	public boolean drawParentFirst() {
		return true;
	}

    /**
     * Invoked before each update.
     */
    public void preUpdate() {
    }

    /**
     * Invoked after each update.
     */
    public void postUpdate() {
    }

}
