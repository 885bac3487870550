/*
 * Building that adds nothing to the behaviour it inherits from Building.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;

public class Fisherman extends Building {

	public Fisherman(GameContext ctx) {
		super(ctx);
	}
}
