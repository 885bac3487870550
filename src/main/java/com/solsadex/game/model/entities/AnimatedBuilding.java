/*
 * Building whose getEntitySubType returns one static list that holds only ANIMATED_BUILDING and is
 * shared by every instance.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.EntitySubType;

import java.util.ArrayList;

public class AnimatedBuilding extends Building {

	private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();

	static {
		subType.add(EntitySubTypeDefinitions.ANIMATED_BUILDING);
	}

	public AnimatedBuilding(GameContext ctx) {
		super(ctx);
	}

	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return subType;
	}

}
