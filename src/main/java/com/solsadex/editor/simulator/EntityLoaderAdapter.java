/*
 * Lazily creates one shared EntityLoader backed by a new editor GameContextAdapter. Construction
 * loads every entity definition once into an id-keyed map and passes that map to a
 * UnitsViewLoader. Later lookups and default-factor reads all use the same map.
 */
package com.solsadex.editor.simulator;

import com.pelnonor.commons.UnitsViewLoader;
import com.solsadex.game.GameContext;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityLoader;
import com.solsadex.game.model.FactorType;

import java.io.InputStream;
import java.util.HashMap;

public class EntityLoaderAdapter extends EntityLoader {
	private static EntityLoaderAdapter instance = null;
	private HashMap<Integer, Entity> entityById;
	
	/**
	 * The loader is built on the first call, and every later call returns that same instance with
	 * its already loaded map.
	 */
	public static EntityLoaderAdapter getInstance(){
		if (instance == null){
			instance = new EntityLoaderAdapter(new GameContextAdapter());			
		}
		return instance;
	}
	
	private EntityLoaderAdapter(GameContext ctx) {
		super(ctx);
		entityById = loadEntities();
		// The UnitsViewLoader is created only for what its constructor does with the context and
		// map; no reference to it is kept.
		new UnitsViewLoader(ctx, entityById);
	}


	/**
	 * Returns the loader's own map field, not a copy, so any change made through it is seen by
	 * getEntity and readDefaultFactors.
	 */
	public HashMap<Integer, Entity> getEntities(){
		return entityById;
	}
	public Entity getEntity(Integer id){
		return entityById.get(id);
	}
	/**
	 * Reads default factors from the stream against the entities already loaded, through the
	 * superclass overload that takes the map.
	 */
	public HashMap<Integer, HashMap<FactorType, Integer>> readDefaultFactors(InputStream is){
		return super.readDefaultFactors(entityById, is);
	}
	
}
