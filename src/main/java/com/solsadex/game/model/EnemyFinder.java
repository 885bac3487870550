/*
 * Picks targets for an entity from the entity manager's lists and the game map.
 * findEnemyInFindRange scores candidates by distance plus penalties and returns the lowest score.
 * findEnemyInAttackRange returns the first match, after checking a per-type enemy cached from the
 * player's selection. As an EntitiesListener it fills that cache in onEntitySelected and clears a
 * slot in onEntityRemoved. isEnemyAtDestination checks whether a unit's path leads near its
 * target, unless that check was turned off in the constructor.
 */
package com.solsadex.game.model;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class EnemyFinder implements EntitiesListener {
	
	private GameContext ctx;
	/**
	 * Holds at most one entity per type: the first entity of the latest selection whose type is an
	 * enemy type.
	 */
	private HashMap<EntityType, Entity> currentEnemy = new HashMap<EntityType, Entity>();
	
	/**
	 * When false, isEnemyAtDestination returns true on every call.
	 */
	private boolean checkIsEnemyAtDestination;

	public EnemyFinder(GameContext gameContext, boolean checkIsEnemyAtDestination) {
		this.ctx = gameContext;
		this.checkIsEnemyAtDestination = checkIsEnemyAtDestination;
	}

	/**
	 * Find the nearest enemy in 'findRange'
	 * */
	public Entity findEnemyInFindRange(Entity unit) {
		return findEnemyInFindRange(unit, unit.getEnemyType());
	}
	
	/**
	 * Find the nearest enemy in 'findRange'
	 * */
	public Entity findEnemyInFindRange(Entity unit, ArrayList<EntityType> enemyType) {
		int range = unit.getFactor(FactorType.FIND_RANGE);

		Entity enemy = null; 
		double min = Integer.MAX_VALUE;
		
		for (int x = 0; x < enemyType.size(); x++) {
			ArrayList<Entity> entities = ctx.getEntityManager().getEntities(enemyType.get(x));
			if (entities != null) {
				for (int i = 0; i < entities.size(); i++) {
					Entity e = entities.get(i);
					if (!e.hasFactor(FactorType.HIDDEN) && e != unit) {
						double dis = Calculator.calcDistance(unit, e);
						// The range test uses the raw distance; the penalties below only change
						// the ranking.
						if (dis <= range) {
							
							//There are priorities to follow
							if(e.getValidTerrain()!=unit.getValidTerrain()){
								//the /dis/ value is increased by a lot when the enemy is in another habitat (e.g. ground, fly)
								dis+=100;
							}
							if(e.getType() == unit.getType()){
								//prefer enemies of a different type than the unit's own
								dis+=10;
							}
							
							// Example: an enemy at distance 4 in another terrain scores 104 and
							// loses to a same-terrain enemy of another type at distance 8, which
							// scores 8. On equal scores the first one found is kept.
							if (dis < min) {
								min = dis;
								enemy = e;
							}
						}
					}
				}
			}
		}

		return enemy;
	}

	/**
	 * Find an enemy in attack range
	 * */
	public Entity findEnemyInAttackRange(Entity entity, ArrayList<EntityType> enemyType) {
		if(enemyType.isEmpty()){
			return null;
		}
		
		// A cached selected enemy in range wins over every other entity, whatever the distance.
		for (int x = 0; x < enemyType.size(); x++) {
			Entity e2 = currentEnemy.get(enemyType.get(x));
			if (e2 != null && Calculator.inRange(entity, e2)) {
				return e2;
			}
		}
		
		// Ranged attackers take the first entity in range in list order, not the nearest one.
		if (entity.getFactor(FactorType.RANGE) > 1) {
			for (int x = 0; x < enemyType.size(); x++) {
				ArrayList<Entity> entities = ctx.getEntityManager().getEntities(enemyType.get(x));
				if (entities != null) {
					for (int i = 0; i < entities.size(); i++) {
						Entity e = entities.get(i);
						if (!e.hasFactor(FactorType.HIDDEN) && e != entity) {
							if (Calculator.inRange(entity, e)) {
								return e;
							}
						}
					}
				}
			}
			
		} else {
			// Melee attackers only look at the eight map cells around their own position.
			int xPos = entity.getPosition().getX();
			int yPos = entity.getPosition().getY();

			for (int x = -1; x <= 1; x++) {
				for (int y = -1; y <= 1; y++) {
					if (x != 0 || y != 0) {
						Entity e = ctx.getGameMap().getEntity(xPos + x, yPos + y);
						// Lets through only a non-null, non-hidden entity other than the attacker.
						if ((e == null || !e.hasFactor(FactorType.HIDDEN)) && e != null && e != entity) {
							if (enemyType.contains(e.getType())) {
								return e;
							}
						}
					}
				}
			}
		}
		
		return null;
	}
	
	public Entity findEnemyInAttackRange(Entity unit) {
		return findEnemyInAttackRange(unit, unit.getEnemyType());
	}
	
	public ArrayList<Entity> findAllEnemiesInAttackRange(Entity entity) {
		ArrayList<Entity> list = new ArrayList<Entity>();
		
		ArrayList<Entity> entities = ctx.getEntityManager().getEntities(entity.getEnemyType());
		for (int i = 0; i < entities.size(); i++) {
			if (Calculator.inRange(entity, entities.get(i)) && !entities.get(i).hasFactor(FactorType.HIDDEN)) {
				list.add(entities.get(i));
			}
		}
		
		return list;		
	}

	public boolean isEnemyAtDestination(Entity unit, Entity enemy) {
		if(!checkIsEnemyAtDestination){
			return true;
		}
		
		if (enemy.getLife() <= 0) {
			return false;
		}
		if (!enemy.getType().isMovable()) {
			return true;
		}

		if(unit.getPath()==null || unit.getPath().isEmpty()){
			return false;
		}
		//quick check
		if(Calculator.calcDistance(unit.getPath().getDesination(), enemy.getPosition())<3){
			return true;
		}
		
		// Tests each step of the unit's path against each step of the enemy's path, or against the
		// enemy's current position if it has no path, using the unit's RANGE factor.
		for (V2d pos : unit.getPath().getSteps()) {
			if (enemy.getPath() != null && !enemy.getPath().isEmpty()) {
				for (V2d pos2 : enemy.getPath().getSteps()) {
					if (Calculator.calcDistance(pos, pos2) <= unit.getFactor(FactorType.RANGE)) {
						return true;
					}
				}
			} else {
				if (Calculator.calcDistance(pos, enemy.getPosition()) <= unit.getFactor(FactorType.RANGE)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onEntityCreated(Entity e) {
		// onEntityPositionChanged has an empty body, so creation changes nothing here.
		onEntityPositionChanged(e, null);
	}

	@Override
	public void onEntityRemoved(Entity e) {
		// Compares by reference, so only removing the cached instance itself clears its type's
		// slot.
		if(currentEnemy.get(e.getType()) == e){
			currentEnemy.put(e.getType(), null);
		}
	}

	@Override
	public void onEntityPositionChanged(Entity unit, V2d previousPosition) {
    }

	@Override
	public void onEntityAction(EntityAction action, Entity source) {
	}

	@Override
	public void onEntitySelected(ArrayList<Entity> entities) {
		if(entities.size()>0){
			Entity ent = entities.get(0);
			if(ent.getType().isEnemy()){
				currentEnemy.put(ent.getType(), ent);
			}
		}
	}

	/**
	 * Nulls the cache and the context; any later call that uses them throws NullPointerException.
	 */
	public void release() {
		this.currentEnemy = null;
		this.ctx = null;
	}
	
	
	
}
