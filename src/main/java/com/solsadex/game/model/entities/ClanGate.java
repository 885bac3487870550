/*
 * Adds nothing to ClanBuilding, so it reports CLAN_BUILDING and the same factors.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;

public class ClanGate extends ClanBuilding {

	public ClanGate(GameContext ctx) {
		super(ctx);
	}
}
