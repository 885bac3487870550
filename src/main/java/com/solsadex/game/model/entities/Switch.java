/*
 * Building with the switch subtype that reports -1 as its valid terrain. Its subtype list is
 * static and shared by every instance.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.EntitySubType;

import java.util.ArrayList;

public class Switch extends Building
{
	public Switch(GameContext gameContext) {
		super(gameContext);
	}

	private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();
	
	static
	{
		subType.add(EntitySubTypeDefinitions.SWITCH);
	}
	
	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return subType;
	}
	
	@Override
	public byte getValidTerrain() {
		return -1;
	}
}
