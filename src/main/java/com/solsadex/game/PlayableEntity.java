/*
 * Abstract base for playable game entities that keeps every numeric attribute as an entry in one
 * FactorType-to-Integer map, with life and maximum life stored there as well. The lifecycle runs
 * through init, which creates a life bar only when MAX_LIFE is present; start, which notifies the
 * entities listener, registers with the entity manager and calls the doNext hook; then remove or
 * release. setLife clamps to zero, keeps the life bar in step and calls the onDeath hook at zero
 * while the entity is not removed. Events reach the superclass only while life is above zero and
 * the entity is not removed.
 */
package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.map2d.impl.Path;
import com.solsadex.game.model.EntitiesListener;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.ui.LifeBar;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PlayableEntity extends Playable implements EntitiesListener, Entity {
	@Override
	public void release() {
		removed = true;
		textureInfo = null;
		entitiesListener = null;
		ctx = null;
	}
	
	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		// Returns a new empty list on each call.
		ArrayList<FactorType> availableFactors = new ArrayList<FactorType>();
		return availableFactors;
	}

	protected EntitiesListener entitiesListener;
	protected V2d position = new V2d();
	
	protected int id;

	protected LifeBar lifeBar;

	protected TextureInfo textureInfo;
	
	protected String name = "";

	protected V2d size = V2d.V1; 
	
	protected V2d viewSize = V2d.V32;
	
	protected int uniqueId;
	
	protected boolean removed;
	
	private byte[] obstacleMask;
	private boolean[] buildMask;
	private HashMap<FactorType, Integer> factors = new HashMap<FactorType, Integer>();
	private HashMap<String, ArrayList<Integer>> modifiers = new HashMap<String, ArrayList<Integer>>();
	/**
	 * -1 means not superior; isSuperior tests only for this value.
	 */
	private int superior = -1;
	private int improvementPercentage;
	private int spawnChance;

	/**
	 * Static, so every instance of every subclass returns this same list from getEntitySubType.
	 */
	private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();

	public PlayableEntity(GameContext gameContext) {
		super(gameContext);
	}

	public void setPosition(V2d position) {
		this.position = position;
	}
	
	public boolean isSelected() {
		return false;
	}
	
	@Override
	public void init() {
		// An entity without MAX_LIFE gets no life bar, and setLife would then dereference a null
		// lifeBar.
		if (hasFactor(FactorType.MAX_LIFE)) {
			lifeBar = new LifeBar(ctx, getFactor(FactorType.MAX_LIFE));
			playables.add(lifeBar);
		}
	}
	
	@Override
	public void start() {
		// setEntitiesListener must be called before start, because the listener is used without a
		// null check.
		entitiesListener.onEntityCreated(this);
		ctx.getEntityManager().addEntitiesListener(this);
		doNext();
	}
	
	protected void doNext() {
		
	}

	protected void onDeath() {
		
	}
	@Override
	public boolean onEvent(Event event) {
		// getLife reads the LIFE factor, so an entity must have LIFE set before it receives
		// events.
		if (getLife() > 0 && !removed) {
			return super.onEvent(event);
		}
		return false;
	}
	@Override
	public void setDefaultFactors(HashMap<FactorType, Integer> factors) {
		// Scales MAX_LIFE by 15% per difficulty step away from 2, in opposite directions for
		// enemies and others. For a base of 100 at difficulty 4, an enemy gets 130 and a non-enemy
		// gets 70; at difficulty 2 both keep 100. LIFE starts at 0. The map passed in is modified
		// and then stored by reference.
		if (factors.containsKey(FactorType.MAX_LIFE)) {
			double maxLife = factors.get(FactorType.MAX_LIFE);
			if (getType() != null && getType().isEnemy()) {
				maxLife += maxLife * (ctx.getDifficulty() - 2) * 0.15;
			} else {
				maxLife += maxLife * (2 - ctx.getDifficulty()) * 0.15;
			}
			factors.put(FactorType.MAX_LIFE, (int)maxLife);
			factors.put(FactorType.LIFE, 0);
		}
		this.factors = factors;
	}
	@Override
	public int getFactor(FactorType factor) {
		// Unboxing a missing key throws NullPointerException, so check hasFactor first for
		// optional factors.
		return factors.get(factor);
	}
	
	@Override
	public boolean hasFactor(FactorType factor) {
		return factors.containsKey(factor);
	}
	
	@Override
	public void setFactor(FactorType factorType, int value) {
		// Negative values are only logged; they are still stored.
		if (value < 0) {
			L.d(this, "setting negative factor " + factorType.getName() + "->" + value);
		}
		factors.put(factorType, value);
	}
	
	@Override
	public void removeFactor(FactorType factorType) {
		factors.remove(factorType);
	}
	
	@Override
	public void changeFactor(FactorType factorType, int value) {
		// A missing factor is created with the delta as its starting value.
		if (factors.containsKey(factorType)) {
			factors.put(factorType, factors.get(factorType) + value);
		} else {
			factors.put(factorType, value);
		}
	}
	
	@Override
	public void changeFactorNotNegative(FactorType factorType, int value) {
		// Clamps the sum at 0: 5 plus -8 stores 0. A missing factor is added only when the delta
		// is positive.
		if (factors.containsKey(factorType)) {
			int newValue = factors.get(factorType) + value;
			if (newValue > 0) {
				factors.put(factorType, newValue);
			} else {
				factors.put(factorType, 0);
			}
		} else {
			if (value > 0) {
				factors.put(factorType, value);
			}
		}
	}
	
	@Override
	public void setFactors(HashMap<FactorType, Integer> factors) {
		this.factors = factors;
	}
	
	@Override
	public void setLife(int life) {
		// Needs both MAX_LIFE and the life bar from init. onDeath runs on every call that sets
		// zero while not removed, not only when life first reaches zero.
		if (life < 0) {
			life = 0;
		}
		setFactor(FactorType.LIFE, life);
		lifeBar.setMaxLife(getFactor(FactorType.MAX_LIFE));
		lifeBar.setLife(life);
		if (life == 0 && !removed) {
			onDeath();
		}
	}
	@Override
	public boolean increaseLife(int amount) {
		// Returns false without changes when life is already at or above max. For example, life
		// 90, max 100 and amount 25 gives 100 and returns true.
		int life = getLife();
		int maxLife = getFactor(FactorType.MAX_LIFE);
		if (life < maxLife) {
			life += amount;
			if (life > maxLife) {
				life = maxLife;
			}
			setLife(life);
			return true;
		}
		return false;
	}
	@Override
	public void decreaseLife(int amount) {
		// A result below zero is clamped to 0 by setLife.
		setLife(getFactor(FactorType.LIFE) - amount);
	}
	@Override
	public int getLife() {
		return getFactor(FactorType.LIFE);
	}
	
	@Override
	public void setEntitiesListener(EntitiesListener entitiesListener) {
		this.entitiesListener = entitiesListener;
	}
	
	@Override
	public V2d getPosition() {
		return position;
	}

	@Override
	public V2d getSize() {
		return size;
	}

	public V2d getViewSize() {
		return viewSize;
	}

	public boolean onEntityChanged(Entity entity) {
		return false;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public void remove() {
		// The LIFE factor is set directly rather than through setLife, so removal never calls
		// onDeath or touches the life bar.
		removed = true;
		setFactor(FactorType.LIFE, 0);
		playables.clear();
		if (entitiesListener != null) {
			entitiesListener.onEntityRemoved(this);
		}
	}
	public String toString() {
		return getName();
	}
	@Override
	public HashMap<FactorType, Integer> getFactors() {
		return factors;
	}
	public boolean needToSurvive() {
		return false;
	}
	@Override
	public void killed(Entity enemy) {
		
	}
	@Override
	public Path getPath() {
		return null;
	}
	@Override
	public void onEntityCreated(Entity entity) {
		
	}
	@Override
	public void onEntityPositionChanged(Entity entity, V2d previousPosition) {
		
	}
	@Override
	public void onEntityRemoved(Entity entity) {
		
	}
	@Override
	public void onEntitySelected(ArrayList<Entity> selectedEntities) {
		
	}
	@Override
	public void onEntityAction(EntityAction action, Entity entity) {
		
	}
	public void addPlayable(Playable playable) {
		playables.add(playable);
	}

	@Override
	public boolean isValidPosition(V2d position) {
		// Passes this entity along with the position to the map's emptiness check.
		return ctx.getGameMap().isEmpty(position, this);
	}

	@Override
	public int getDeathTime() {
		return GS.DEATH_TIME;
	}
	
	@Override
	public EntitiesListener getEntitiesListener() {
		return entitiesListener;
	}
	
	@Override
	public String getName () {
		return name;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public void setSize(V2d size) {
		this.size = size;
	}
	@Override
	public Entity clone() {
		// Builds a fresh instance through the public (GameContext) constructor and copies no
		// state. It returns null if the subclass lacks that constructor or construction throws.
		try {
			Entity entity = getClass().getConstructor(GameContext.class).newInstance(ctx);
		    return entity;
		} catch (Exception e) {
		}
		return null;
	}
	
	@Override
	public byte[] getObstacleMask() {
		return obstacleMask;
	}
	@Override
	public boolean[] getBuildMask() {
		return buildMask;
	}
	@Override
	public void setObstacleMask(byte[] obstacleMask) {
		this.obstacleMask = obstacleMask;
	}
	@Override
	public void setUniqueId(int uniqueId) {
		this.uniqueId = uniqueId;
	}
	@Override
	public int getUniqueId() {
		return uniqueId;
	}
	
	@Override
	public void setSuperior(int superior, int improvementPercentage, int spawnChance) {
		this.superior = superior;
		this.improvementPercentage = improvementPercentage;
		this.spawnChance = spawnChance;
	}
	
	@Override
	public boolean isSuperior() {
		if (superior != -1) {
			return true;
		}
		return false;
	}

	@Override
	public int getSuperior() {
		return superior;
	}
	@Override
	public int getImprovementPercentage() {
		return improvementPercentage;
	}
	@Override
	public int getSpawnChance() {
		return spawnChance;
	}
	
	@Override
	public void setModifiers(HashMap<String, ArrayList<Integer>> modifiers) {
		this.modifiers = modifiers;
	}
	
	@Override
	public HashMap<String, ArrayList<Integer>> getModifiers() {
		return modifiers;
	}
	
	public boolean isMelee() {
		// Requires RANGE to be present; a range of 1 or less counts as melee.
		if (getFactor(FactorType.RANGE) <= 1) {
			return true;
		}
		return false;
	}
	
	@Override
	public void setBuildMask(boolean[] buildMask) {
		this.buildMask = buildMask;
	}
	
	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return subType;
	}
	
	@Override
	public boolean isAlive() {
		// An entity with no LIFE factor counts as alive unless it has been removed.
		if ((hasFactor(FactorType.LIFE) && getFactor(FactorType.LIFE) <= 0) || removed) {
			return false;
		}
		return true;
	}
	@Override
	public void setParam(String[] p) {

	}
	public void setDamageOverTime(int dmg, int count, int delay) {

	}
	
}
