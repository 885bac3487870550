/*
 * ExUnit bound to the GUARD entity type, with nothing added.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;

public class GuardUnit extends ExUnit {

	public GuardUnit(GameContext ctx) {
		super(ctx, EntityTypeDefinitions.GUARD);
	}
}
