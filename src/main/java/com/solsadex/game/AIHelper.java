/*
 * Static shortcuts over the context's entity manager for finding entities by type and subtype. A
 * null list from getEntitiesSubType counts as zero in countEntities. It gives null in
 * getRandomEntity and getFirstEntity, which also return null for an empty list. getEntities passes
 * the list, or null, through unchanged.
 */
package com.solsadex.game;

import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.util.RandomGenerator;

import java.util.ArrayList;

public class AIHelper {
	
	public static int countEntities(GameContext ctx, EntityType type, EntitySubType subtype) {
		ArrayList<Entity> ret = ctx.getEntityManager().getEntitiesSubType(type, subtype);
		if ( ret != null ) {
			return ret.size();
		} else {
			return 0;
		}
	}

	public static ArrayList<Entity> getEntities(GameContext ctx, EntityType type, EntitySubType subtype) {
		return ctx.getEntityManager().getEntitiesSubType(type, subtype);
	}
	
	public static Entity getRandomEntity(GameContext ctx, EntityType type, EntitySubType subType) {
		ArrayList<Entity> entities = getEntities(ctx, type, subType);
		if ( entities != null && !entities.isEmpty() ) { 
			return entities.get(RandomGenerator.nextInt(entities.size()));
		} else {
			return null;
		}
	}

	public static Entity getFirstEntity(GameContext ctx, EntityType type, EntitySubType subType) {
		ArrayList<Entity> entities = ctx.getEntityManager().getEntitiesSubType(type, subType);
		if ( entities != null && !entities.isEmpty() ) { 
			return entities.get(0);
		} else {
			return null;
		}
	}
	
}
