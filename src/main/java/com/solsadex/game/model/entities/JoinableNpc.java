/*
 * Unit typed as ENEMY_UNIT whose defaults combine two quest factors taken from the supplied map
 * with fixed values: life and max life of 100, and JOINED at 0.
 */
package com.solsadex.game.model.entities;

import com.pelnonor.logic.SpecificFactors;
import com.solsadex.game.GameContext;
import com.solsadex.game.model.FactorType;

import java.util.HashMap;

public class JoinableNpc extends ExUnit {

	public JoinableNpc(GameContext ctx) {
		super(ctx, EntityTypeDefinitions.ENEMY_UNIT);
	}

	@Override
	public void setDefaultFactors(HashMap<FactorType, Integer> factors) {
		// Quest factors are copied from the map by key, so the caller's map must contain both.
		setFactor(SpecificFactors.FINISHED_QUEST, factors.get(SpecificFactors.FINISHED_QUEST));
		setFactor(SpecificFactors.NOT_FINISHED_QUEST, factors.get(SpecificFactors.NOT_FINISHED_QUEST));
		
		setFactor(FactorType.MAX_LIFE, 100);
		setFactor(FactorType.LIFE, 100);
		setFactor(SpecificFactors.JOINED, 0);
	}
}
