/*
 * Building with the bank subtype that reports -1 as its valid terrain rather than a terrain id.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.EntitySubType;

import java.util.ArrayList;

public class StorageBox extends Building {

	public StorageBox(GameContext gameContext) {
		super(gameContext);
	}

	/**
	 * Static list shared by every instance.
	 */
	private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();
	
	static {
		subType.add(EntitySubTypeDefinitions.BANK);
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
