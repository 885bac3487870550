/*
 * Building with the CRAFT_PLACE subtype that returns -1 from getValidTerrain, where Building
 * returns the GROUND id.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.EntitySubType;

import java.util.ArrayList;

public class CraftPlace extends Building {

	public CraftPlace(GameContext ctx) {
		super(ctx);
	}

	private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();

	static {
		subType.add(EntitySubTypeDefinitions.CRAFT_PLACE);
	}

	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return subType;
	}

	@Override
	public byte getValidTerrain() {
		return -1; // any terrain
	}

}
