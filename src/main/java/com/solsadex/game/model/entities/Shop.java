/*
 * Building with the shop subtype whose enter call always succeeds. The subtype list is static and
 * shared by every instance.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.Scenario;
import com.solsadex.game.model.EntitySubType;

import java.util.ArrayList;

public class Shop extends Building
{	
	private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();
	
	static
	{
		subType.add(EntitySubTypeDefinitions.SHOP);
	}
	
	public Shop(GameContext gameContext) {
		super(gameContext);
	}
	
	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return subType;
	}
	
	@Override
	public boolean enter(Scenario scenario) {
		return true;
	}
}
