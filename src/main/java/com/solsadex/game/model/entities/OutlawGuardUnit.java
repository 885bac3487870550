/*
 * ExUnit bound to the GUARD entity type, with nothing added.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;

public class OutlawGuardUnit extends ExUnit {

	public OutlawGuardUnit(GameContext ctx) {
		super(ctx, EntityTypeDefinitions.GUARD);
	}
}
