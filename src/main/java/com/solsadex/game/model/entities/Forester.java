/*
 * NPC variant that adds nothing to Npc's quest and talk behaviour.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;

public class Forester extends Npc {

	public Forester(GameContext ctx) {
		super(ctx);
	}
}
