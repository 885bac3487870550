/*
 * Building whose only sub-type is NO_PVP_ZONE and whose valid-terrain byte has all eight bits set.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.EntitySubType;

import java.util.ArrayList;

public class NoPvpZone extends Building{

	public NoPvpZone(GameContext ctx) {
		super(ctx);
	}
	
	/**
	 * Static and filled once in the static block, so every instance returns the same list object.
	 */
	private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();
	
	static {
		subType.add(EntitySubTypeDefinitions.NO_PVP_ZONE);
	}
	
	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		
		return subType;
	}
	
	@Override
	public byte getValidTerrain() {
		
		return (byte)255;
	}
}
