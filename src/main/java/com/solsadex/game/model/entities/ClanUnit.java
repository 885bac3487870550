/*
 * ExUnit created with the CLAN_UNIT entity type and no further behaviour.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;

public class ClanUnit extends ExUnit {

	public ClanUnit(GameContext ctx) {
		super(ctx, EntityTypeDefinitions.CLAN_UNIT);
	}

}
