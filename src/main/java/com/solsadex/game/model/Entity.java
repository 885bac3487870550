package com.solsadex.game.model;

import com.solsadex.game.map2d.Mover;
import com.solsadex.game.map2d.impl.Path;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the interface which unit, building, object inherit from.
 * */
public interface Entity extends Mover {

	public void release(); //delete all references to release memory
	
	public ArrayList<FactorType> getAvailableFactors();

	public void init();

	public void start();

	/**
	 * EntityLoader passes each entity its own copy of the map read from units.factors.
	 */
	public void setDefaultFactors(HashMap<FactorType, Integer> defaultFactors);

	public int getFactor(FactorType type);

	public boolean hasFactor(FactorType type);

	public void setFactor(FactorType type, int value);

	public void removeFactor(FactorType type);

	public void changeFactor(FactorType type, int value);

	public void changeFactorNotNegative(FactorType type, int value);

	public void setFactors(HashMap<FactorType, Integer> factors);

	public void setPosition(V2d position);

	public void setLife(int l);

	public boolean increaseLife(int l);

	public void decreaseLife(int l);

	public int getLife();

	public void setEntitiesListener(EntitiesListener listener);

	@Override
	public V2d getPosition();

	public EntityType getType();

	//returns the size of the entity in number of tiles
	@Override
	public V2d getSize();

	public ArrayList<EntityType> getEnemyType();
	
	public int getId();

	public void setId(int i);

	public void remove();
	
	@Override
	public String toString();

	public HashMap<FactorType, Integer> getFactors();

	public void killed(Entity killer);

	public Path getPath();

	public boolean isValidPosition(V2d nextPos);

	public ArrayList<EntitySubType> getEntitySubType();

	public int getDeathTime();

	public EntitiesListener getEntitiesListener();

	public String getName();

	public void setName(String name);

	public void setSize(V2d parse);

	public Entity clone();

	/**
	 * When loaded by EntityLoader, each entry is 1 where the "mask" text has '1' and 0 otherwise,
	 * one entry per character.
	 */
	public byte[] getObstacleMask();

	/**
	 * Used for buildings. It's the positions where the ground should be free to build.<br>
	 * 
	 * @return T if the tiles where the buildings is desired should be free from obstacles (so it could be built/spawned).
	 * */
	public boolean[] getBuildMask();

	public void setObstacleMask(byte[] obstacleMask);

	public void setUniqueId(int uniqueId);

	public int getUniqueId();

	/**
	 * EntityLoader reads these from "superior:level:percent:chance" in units.list, in this order.
	 */
	public void setSuperior(int superiorLevel, int improvementPercentage, int spawnChance);

	public boolean isSuperior();

	public int getSuperior();

	public int getImprovementPercentage();
	
	public int getSpawnChance();

	/**
	 * Maps a modifier name to its integer parameters. A name given without ';' in units.list gets
	 * an empty list.
	 */
	public void setModifiers(HashMap<String, ArrayList<Integer>> modifiers);

	public HashMap<String, ArrayList<Integer>> getModifiers();

	public void setBuildMask(boolean[] buildMask);

	@Override
	byte getValidTerrain();

	boolean isAlive();

	void setParam(String[] param);

	/**
	 * Creates a copy of another Entity (all the parameters).
	 * */
	void copy(Entity entity);

}
