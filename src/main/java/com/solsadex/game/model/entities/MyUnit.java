/*
 * Player-side unit: the one-argument constructor uses MY_UNIT, while the other lets subclasses
 * such as Hero pass their own type.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.EntityType;

public class MyUnit extends ExUnit {

	public MyUnit(GameContext ctx) {
		
		super(ctx, EntityTypeDefinitions.MY_UNIT);
	}
	
	public MyUnit(GameContext ctx, EntityType entityType) {
		
		super(ctx, entityType);
	}
}
