/*
 * Holds a level's entities as a flat list plus an index from big-tile position to the ids of the
 * NPCs on that tile. readGameLevel fills both from a binary stream, and addNpc grows the index one
 * entity at a time. The getters return the stored list and map themselves, so changes made through
 * them change this level.
 */
package com.pelnonor.logic;

import com.solsadex.game.GameLevel;
import com.solsadex.game.model.EntityVO;
import com.solsadex.game.util.V2d;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SpecificGameLevel extends GameLevel {
	  
	private ArrayList<EntityVO> entities = new ArrayList<EntityVO>();
	/** V2d is position here for BigMapTiles*/
	private HashMap<V2d,ArrayList<Integer>> npcs = new HashMap<V2d,ArrayList<Integer>>();
	
	public SpecificGameLevel(){
		super();
	}
	
	
	public void setEntities(ArrayList<EntityVO> entities) {
		this.entities = entities;
	}
	
	public ArrayList<EntityVO> getEntities() {
		return entities;
	}
	/**
	 * @param position big tile position
	 * @return ids of the npcs on that big tile, or null if there are none
	 */
	public ArrayList<Integer> getNpcs(V2d position) {
		return npcs.get(position);
	}
	public HashMap<V2d, ArrayList<Integer>> getNpcs() {
		return npcs;
	}
	
	/**
	 * Divides the entity position by 16 to get its big-tile key and creates the tile's list on
	 * first use. Adding the same entity twice stores its id twice.
	 */
	public void addNpc(EntityVO entity){
		V2d position = V2d.div(entity.getPosition(), 16);
		if(!npcs.containsKey(position)){
			npcs.put(position, new ArrayList<Integer>());
		}
		npcs.get(position).add(entity.getEntityId());
	}
	
	
	/**
	 * Reads big-endian ints: a tile count, then for each tile an NPC count, x, y and that many
	 * ids; then an entity count and, for each entity, id, x and y. For example, 1,5,7,1,10,0 gives
	 * tile (5,7) holding id 10 and no entities. A tile with count 0 gets no list, so getNpcs
	 * returns null for it, and a stream that ends early throws EOFException.
	 */
	public static SpecificGameLevel readGameLevel(InputStream is) throws IOException {
		DataInputStream in = new DataInputStream(is);
		SpecificGameLevel gameLevel = new SpecificGameLevel();
		int npcBigTilesCount = in.readInt();
		for (int j = 0; j < npcBigTilesCount; j++) {
			int count = in.readInt();
			int posX = in.readInt();
			int posY = in.readInt();
		    V2d pos = new V2d(posX, posY);
			pos.setXY(posX, posY);
			for (int i = 0; i < count; i++) {
				int entityId = in.readInt();
				if(!gameLevel.npcs.containsKey(pos)){
					gameLevel.npcs.put(pos, new ArrayList<Integer>());
				}
				gameLevel.npcs.get(pos).add(entityId);
			}
		}
		
		int entitiesCount = in.readInt();
		ArrayList<EntityVO> entities = new ArrayList<EntityVO>(entitiesCount);
		for (int i = 0; i < entitiesCount; i++) {
			// Java evaluates arguments left to right, so the three reads happen in the order id,
			// x, y.
			entities.add(new EntityVO(in.readInt(), new V2d(in.readInt(), in.readInt())));
		}
		gameLevel.setEntities(entities);
		return gameLevel;
	}
}
