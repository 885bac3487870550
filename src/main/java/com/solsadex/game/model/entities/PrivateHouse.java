package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.EntitySubType;

import java.util.ArrayList;

public class PrivateHouse extends Building{

	public PrivateHouse(GameContext ctx) {
		super(ctx);
	}
	
	/**
	 * One list is shared by all private houses and returned directly.
	 */
	private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();
	
	static {
		subType.add(EntitySubTypeDefinitions.PRIVATE_HOUSE);
	}
	
	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		
		return subType;
	}
	
	@Override
	public byte getValidTerrain() {
		
		// All eight bits set, which reads as -1 in a signed Java byte.
		return (byte)255;
	}

}
