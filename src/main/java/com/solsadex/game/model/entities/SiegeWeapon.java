/*
 * Unit of the siege-weapon type that adds nothing to ExUnit.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;

public class SiegeWeapon extends ExUnit {
	
	public SiegeWeapon(GameContext gameContext) {
		super(gameContext, EntityTypeDefinitions.SIEGE_WEAPON);
	}	
}
