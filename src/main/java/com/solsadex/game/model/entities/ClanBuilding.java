/*
 * Building with the CLAN_BUILDING subtype whose getAvailableFactors builds a fresh list on every
 * call. Thirteen factors are always present. When LogicGS.isAlphaOrOmega() is true, twelve more
 * are added, for 25 in all. Otherwise three different ones are added, for 16.
 */
package com.solsadex.game.model.entities;

import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.SpecificFactors;
import com.solsadex.game.GameContext;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;

import java.util.ArrayList;

public class ClanBuilding extends Building {

	private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();

	static {
		subType.add(EntitySubTypeDefinitions.CLAN_BUILDING);
	}

	public ClanBuilding(GameContext ctx) {
		super(ctx);
	}

	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return subType;
	}

	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		ArrayList<FactorType> availableFactors = new ArrayList<FactorType>();

		availableFactors.add(SpecificFactors.PRICE);
		availableFactors.add(SpecificFactors.ARMOR);
		availableFactors.add(FactorType.DAMAGE);
		availableFactors.add(FactorType.RANGE);
		availableFactors.add(FactorType.MAX_LIFE);
		availableFactors.add(FactorType.FREQUENCY);
		availableFactors.add(SpecificFactors.LEVEL);
		availableFactors.add(SpecificFactors.MAX_LEVEL);
		availableFactors.add(SpecificFactors.XP_POINTS);
		availableFactors.add(SpecificFactors.PRODUCTION);
		availableFactors.add(SpecificFactors.CAPACITY);

		availableFactors.add(SpecificFactors.NEEDED_PLANKS);
		availableFactors.add(SpecificFactors.NEEDED_STONE);

		// The two branches share no factors: steel, combat-precision and weapon factors on one
		// side, dexterity and the two protection factors on the other.
		if (LogicGS.isAlphaOrOmega()) {
			availableFactors.add(SpecificFactors.NEEDED_STEEL);

			availableFactors.add(SpecificFactors.AIMING);
			availableFactors.add(SpecificFactors.DODGE);

			availableFactors.add(SpecificFactors.CRITIC_DAMAGE);
			availableFactors.add(SpecificFactors.CRITIC_CHANCE);
			availableFactors.add(SpecificFactors.CRITIC_RESIST);
			availableFactors.add(SpecificFactors.ARMOR_PENETRATION);
			availableFactors.add(SpecificFactors.CLIP_SIZE);
			availableFactors.add(SpecificFactors.RELOAD_TIME);

			availableFactors.add(SpecificFactors.ATTACKS_PER_INSTANCE);
			availableFactors.add(SpecificFactors.RANGE_TYPE);
			availableFactors.add(SpecificFactors.ENEMY_TYPE);
		}
		else {
			availableFactors.add(SpecificFactors.DEXTERITY);
			availableFactors.add(SpecificFactors.SPELL_PROTECTION);
			availableFactors.add(SpecificFactors.DMG_PROTECTION);
		}

		return availableFactors;
	}
}
