/*
 * Adds nothing to ClanBuilding, so it reports CLAN_BUILDING and the same factors.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;

public class ClanTower extends ClanBuilding {

	public ClanTower(GameContext ctx) {
		super(ctx);
	}
}
