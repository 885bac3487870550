package com.solsadex.game.model.ui.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.PlayableEntity;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.TexturePack;
import com.solsadex.game.UIHelper;
import com.solsadex.game.map2d.impl.GameMap;
import com.solsadex.game.model.EntitiesListener;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MiniMap extends Button implements EntitiesListener
{
	/**
	 * A point on the minimap marking some entity
	 */
	private class MapPoint extends Playable
	{
		/**
		 * @param type frame index in SpecificPack.POINTS
		 */
		private MapPoint(GameContext ctx, int type)
		{
			super(ctx);
			spriteModel = new SpriteModel(new TextureInfo(SpecificPack.POINTS, type), V2d.V0, true);
			spriteModel.setRequestedSize(UIHelper.getScaledIconSize(0.1));
			spriteModel.setShiftable(false);
		}
	}
	/**
	 * Multiplier from minimap coordinates to map pixels, per axis. It stays 1:1 until a size is
	 * known.
	 */
	private V2d ratio = new V2d(1, 1);// realMapSize / miniMapSize
	private Icon map;// icon with tiled map, same size
	
	private HashMap<Entity, MapPoint> points = new HashMap<Entity, MapPoint>();// updated entities on minimap
	private V2d sizeInTiles;// real map size in tiles
	
	public MiniMap(GameContext ctx, GameMap gameMap, String mapPreview, boolean createMap)
	{
		super(ctx, new TextureInfo(SpecificPack.MAP_BORDER, 0), V2d.V0, false);
		this.sizeInTiles = gameMap.getSizeInTiles();
		try
		{
			if (createMap)
			{
				map = new Icon(ctx, new TextureInfo(TexturePack.getTexture("maps/" + mapPreview, V2d.V100), 0), V2d.V0, false);
				map.getSpriteModel().setRequestedSize(getSpriteModel().getRequestedSize());
				playables.add(map);
			}
			// The map size in pixels assumes 32 pixels per tile. For example, 50x40 tiles is
			// 1600x1280 px, so a 200x160 minimap gets a ratio of 8x8.
			V2d mapSize = V2d.mul(sizeInTiles, 32);
			ratio = V2d.div(mapSize, getSpriteModel().getSize());
		}
		catch (Exception e)
		{	}
	}
	
	
	@Override
	public void setPosition(V2d p)
	{
		spriteModel.setPosition(p);
	}
	
	/**
	 * Entity changed position,
	 * checks if point of this entity should change on map
	 */
	@Override
	public void onEntityPositionChanged(Entity entity, V2d prevPosition)
	{
		if (entity.getType() == EntityTypeDefinitions.MY_UNIT ||
				entity.getType() == EntityTypeDefinitions.BUILDING ||
				entity.getType() == EntityTypeDefinitions.NPC_UNIT ||
				entity.getType() == EntityTypeDefinitions.ENEMY_UNIT)
		{
			MapPoint mp = points.get(entity);
			// Entities that never got a point are ignored, including those of other types.
			if (mp == null) return;
			// The entity's map position is scaled down and then shifted by half the minimap's own
			// size. For example, (800,640) with ratio 8 and a 200x160 minimap gives (0,0).
			V2d pointPosition = V2d.div(((PlayableEntity)entity).getSpriteModel().getPosition(), ratio);
			pointPosition.sub(V2d.div(spriteModel.getRequestedSize(), 2));
			mp.getSpriteModel().setPosition(pointPosition);
			mp.getSpriteModel().setRequestedSize(UIHelper.getScaledIconSize(0.1));
		}
	}
	/**
	 * Entity removed from the map,
	 * so its point on the minimap disappears too
	 */
	@Override
	public void onEntityRemoved(Entity entity)
	{
		playables.remove(points.remove(entity));		
	}
	/**
	 * When new entity is placed
	 * based on entities type creates point on map on given position
	 */
	@Override
	public void onEntityCreated(Entity entity)
	{
		// The type is a frame index in SpecificPack.POINTS. NPCs and buildings share frame 1, and
		// every other entity type gets no point.
		int type = 0;
		switch ((EntityTypeDefinitions)entity.getType())
		{
		case ENEMY_UNIT:
			type = 4;
			break;
		case MY_UNIT:
			type = 0;
			break;
		case NPC_UNIT:
		case BUILDING:
			type = 1;
			break;
		default:
			return;
		}
		MapPoint mp = new MapPoint(ctx, type);
		playables.add(mp);
		// The point must be in points before positioning, or onEntityPositionChanged returns
		// early.
		points.put(entity, mp);
		// The previous position is never read, so null is passed.
		onEntityPositionChanged(entity, null);
	}
	
	
	
	@Override
	public void onEntitySelected(ArrayList<Entity> selected)
	{
	}

	public void setOffset(V2d moveStart)
	{
	}
	
	/**
	 * Put all points in right place
	 */
	public void setScreenSize(V2d screenSize)
	{
		// The screenSize argument is unused. Each point is recomputed with the current ratio.
		Iterator<Entity> it = points.keySet().iterator();
		while (it.hasNext())
		{
			onEntityPositionChanged(it.next(), null);
		}
	}
	
	/**
	 * Not responding
	 */
	@Override
	public void onEntityAction(EntityAction action, Entity entity)
	{
	}

	/**
	 * Position not changing
	 */
	@Override
	public void setSize(V2d size)
	{
		spriteModel.setRequestedSize(size);
		if (map != null) map.getSpriteModel().setRequestedSize(size);
		V2d mapSize = V2d.mul(sizeInTiles, 32);
		// The ratio is recomputed so that points follow the new size. The minimap's position is
		// left unchanged.
		ratio = V2d.div(mapSize, size);
	}


	public V2d getSize()
	{
		return spriteModel.getRequestedSize();
	}
}
