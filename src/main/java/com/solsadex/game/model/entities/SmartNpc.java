/*
 * Unit of the smart NPC type whose only available factor is speed.
 */
package com.solsadex.game.model.entities;

import com.pelnonor.logic.SpecificFactors;
import com.solsadex.game.GameContext;
import com.solsadex.game.model.FactorType;

import java.util.ArrayList;

public class SmartNpc extends ExUnit
{
	public SmartNpc(GameContext gameContext) {
		super(gameContext, EntityTypeDefinitions.SMART_NPC);
	}
	
	/**
	 * Builds a new list on every call, so a change by one caller does not show up in later calls.
	 */
	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		ArrayList<FactorType> availableFactors = new ArrayList<FactorType>();
		availableFactors.add(SpecificFactors.SPEED);
		return availableFactors;
	}
}
