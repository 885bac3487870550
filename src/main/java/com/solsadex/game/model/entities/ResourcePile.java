/*
 * Building whose sub-type is RESOURCE and whose only available factor is PRODUCTION; entering it
 * does nothing and returns false.
 */
package com.solsadex.game.model.entities;

import com.pelnonor.logic.SpecificFactors;
import com.solsadex.game.GameContext;
import com.solsadex.game.Scenario;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;

import java.util.ArrayList;

public class ResourcePile extends Building{

	public ResourcePile(GameContext ctx) {
		super(ctx);
	}
	
	/**
	 * Static and filled once, so every pile returns the same list object.
	 */
	private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();
	static {
		subType.add(EntitySubTypeDefinitions.RESOURCE);
	}
	
	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return subType;
	}
	
	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		// A new list is built on each call, so a caller can change it without affecting any other
		// pile.
		ArrayList<FactorType> availableFactors = new ArrayList<FactorType>();		
		availableFactors.add(SpecificFactors.PRODUCTION);	
		
		return availableFactors;
	}
	
	@Override
	public boolean enter(Scenario scenario) {
		return false;
	}
}
