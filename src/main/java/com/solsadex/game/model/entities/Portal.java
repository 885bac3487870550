/*
 * Building that teleports the hero when entered. If the portal manager has a destination for it,
 * the move happens only when at least one MY_UNIT entity has reached the portal's minimum level;
 * otherwise a notification shows that level. Without a destination, the hero is moved across the
 * portal on the current map. enter returns false on every path.
 */
package com.solsadex.game.model.entities;

import com.pelnonor.logic.SpecificFactors;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.Scenario;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class Portal extends Building {

	public Portal(GameContext ctx) {
		super(ctx);
	}

	private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();
	
	static {
		subType.add(EntitySubTypeDefinitions.PORTAL);
	}
	
	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return subType;
	}

	@Override
	public boolean enter(Scenario scenario) {
		String destination = scenario.getPortalsManager().getPortalDestination(this);
		if (destination != null)
		{
			int minLevel = scenario.getPortalsManager().getPortalLevel(this);
			ArrayList<Entity> entities = scenario.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
			boolean isLevelOk = false;
			// One unit at or above the minimum level is enough.
			for (int i = 0; i < entities.size(); i++)
			{
				if (entities.get(i).getFactor(SpecificFactors.LEVEL) >= minLevel) 
				{
					isLevelOk = true;
					break;
				}
			}
			
			if (isLevelOk) 
			{
				scenario.teleport(destination);
			}
			else
			{
				// Only the first %1 is replaced with the minimum level.
				String msg = ctx.getNotificationsManager().getString("PORTAL_LEVEL_LIMIT").replaceFirst("%1", String.valueOf(minLevel));
				ctx.getNotificationsManager().showNotification(msg, GS.NOTIFICATION_SHORT_TIME);
			}
			
			return false;			
		}
		
		ArrayList<Entity> entities = scenario.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
		// The first MY_UNIT entity is taken as the hero, so that list must not be empty.
		Entity hero = entities.get(0);
		
		V2d heroPos = hero.getPosition();
		V2d portalPos = getPosition();
		
		String mapName = scenario.getGameLevel().getLevelName();
		
		V2d pos = null;
		
		// A hero above the portal lands one tile past its bottom edge, otherwise one tile above
		// it. For example, a portal at y 10 with height 2 and a hero at y 8 gives y 13.
		if (heroPos.getY() < portalPos.getY())
		{
			pos = new V2d(heroPos.getX(), portalPos.getY() + getSize().getY() + 1);
		}
		else
		{
			pos = new V2d(heroPos.getX(), portalPos.getY() - 1);
		}
		
		// The target is written as map, x and y joined by dots, for example level.4.13.
		scenario.teleport(mapName + "." + pos.getX() + "." + pos.getY());
		
		return false;
	}
}
