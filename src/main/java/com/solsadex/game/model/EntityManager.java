/*
 * Loads entity templates through EntityLoader, keyed by id, and builds a default factor map per
 * id, giving superior variants a scaled copy of their base's factors. createEntity clones a
 * template, places the clone on the game map and adds it to three indexes: the per-type lists, the
 * per-type-and-subtype lists and the unique-id map. onEntityRemoved and changeEntityType keep
 * those indexes in step. Each created entity reports back here as its EntitiesListener, and every
 * callback is passed on to the registered listeners in order. After release the type map is null,
 * so later lookups or creations fail.
 */
package com.solsadex.game.model;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.layer.IsometricLayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Handles all game units.
 *
 */
public class EntityManager implements EntitiesListener {
	private EnemyFinder enemyFinder;
	private HashMap<EntityType, ArrayList<Entity>> entities = new HashMap<EntityType, ArrayList<Entity>>();
	private HashMap<EntityType, HashMap<EntitySubType, ArrayList<Entity>>> entitiesTypes = new HashMap<EntityType, HashMap<EntitySubType, ArrayList<Entity>>>();
	private ArrayList<EntitiesListener> entitiesListeners = new ArrayList<EntitiesListener>();
	/**
	 * Factor maps keyed by entity id; superior variants get scaled copies of their base's maps,
	 * and createEntity copies these when no factors are supplied.
	 */
	private HashMap<Integer, HashMap<FactorType, Integer>> defaultFactors;
	private ArrayList<Integer> availableEntitiesInCurrentLevel;
	/**
	 * Live clones keyed by the unique id from lastId; filled in createEntity and emptied one by
	 * one in onEntityRemoved.
	 */
	private HashMap<Integer, Entity> entitiesByUniqueId = new HashMap<>();
	/**
	 * Lowercased template names mapped to ids; empty names are skipped, and on a duplicate name
	 * the template iterated later wins.
	 */
	private HashMap<String, Integer> entityNameToId = new HashMap<String, Integer>();

	private GameContext ctx;

	/**
	 * Pre-incremented per created entity, so the first unique id is 1.
	 */
	private int lastId = 0;
	/**
	 * Templates keyed by entity id, replaced wholesale by the loader's result in the constructor.
	 */
	private HashMap<Integer, Entity> entityById = new HashMap<Integer, Entity>();


	public EntityManager(GameContext gameContext, ArrayList<Integer> availableEntitiesInCurrentLevel, HashSet<FactorType> improveFactors) {
		this.ctx = gameContext;
		// Publishes this manager on the context before anything else in construction runs.
		ctx.setEntityManager(this);
		this.availableEntitiesInCurrentLevel = availableEntitiesInCurrentLevel;


		EntityLoader entityLoader = new EntityLoader(gameContext);
		entityById = entityLoader.loadEntities();
		entities = entityLoader.getEntities(entityById);
		defaultFactors = entityLoader.readDefaultFactors(entityById);

		// apply improvement
		for (Entity entity : entityById.values()) {
			if (!entity.getName().equals("")) {
				entityNameToId.put(entity.getName().toLowerCase(), entity.getId());
			}
			if (entity.isSuperior()) {
				// Copies the base's map so scaling leaves the base untouched; the superior id must
				// have a default factor entry, because copying a null map throws
				// NullPointerException.
				HashMap<FactorType, Integer> factors = new HashMap<>(defaultFactors.get(entity.getSuperior()));

				for (FactorType factorType : factors.keySet()) {

					// check factor improvement
					if (improveFactors != null && improveFactors.contains(factorType)) {
						int value = factors.get(factorType);
						// Integer math, multiply before divide: value 40 at 25% gives 40 +
						// 1000/100 = 50, while value 7 at 10% gives 7 + 70/100 = 7.
						value = value + entity.getImprovementPercentage() * value / 100;
						factors.put(factorType, value);
					}
				}

				// Stored under the variant's own id so createEntity's default lookup finds the
				// scaled map.
				defaultFactors.put(entity.getId(), factors);
				entity.setDefaultFactors(factors);
			}
		}


		enemyFinder = new EnemyFinder(ctx, availableEntitiesInCurrentLevel.isEmpty());
		// Registered first, so it hears each forwarded callback before any listener added later.
		addEntitiesListener(enemyFinder);
		// Every type key present after loading gets an empty subtype map; types added later get
		// theirs through initType.
		for (EntityType type : entities.keySet()) {
			entitiesTypes.put(type, new HashMap<EntitySubType, ArrayList<Entity>>());
		}

		// Forces each template's id to equal its map key.
		for (Integer id : entityById.keySet()) {
			entityById.get(id).setId(id);
		}

	}

	/**
	 * Creates an entity based on the ID. If ID >= 10000, we create as is, if < 10000 we select either the given one, or based on spawn chance.
	 *
	 * @param entityId
	 * @param position
	 * @return
	 */
	public Entity createEntity(int entityId, V2d position) {
		// Variants live at base + k*10000 for k from 9 down to 1. A single roll from 0 to 99 is
		// tested against each existing variant's spawn chance, and the first pass wins. Example:
		// base 12, roll 30, 30012 with chance 20 fails, 10012 with chance 50 passes, so 10012 is
		// used. If none passes, the base id stays. Ids of 10000 or more skip this.
		if (entityId < 10000) {
			int random = RandomGenerator.nextInt(100);
			for (int i = 9; i > 0; i--) {
				int testId = entityId + i * 10000;
				if (entityById.containsKey(testId) && random < entityById.get(testId).getSpawnChance()) {
					entityId = testId;
					break;
				}
			}
		}
		return createEntity(entityId, position, true);
	}

	/**
	 * Creates an entity at a position.
	 *
	 * @param entityId
	 * @param position
	 * @param start
	 * @return
	 */
	public Entity createEntity(int entityId, V2d position, boolean start) {
		return createEntity(entityId, position, null, start);
	}


	/**
	 * Creates an entity.
	 *
	 * @param entityId
	 * @param position
	 * @param factors
	 * @param start
	 * @return
	 */
	public Entity createEntity(int entityId, V2d position, HashMap<FactorType, Integer> factors, boolean start) {
		return createEntity(entityId, position, factors, start, true);
	}

	/**
	 * Creates a new entity and place it on the map.
	 *
	 * @param entityId
	 * @param position
	 * @param factors  can be null in which case default factors will be used
	 * @param start
	 * @param initLife
	 * @return entity or null if cannot be placed
	 */
	public Entity createEntity(int entityId, V2d position, HashMap<FactorType, Integer> factors, boolean start, boolean initLife) {
		Entity entity = null;
		Entity initialEntity = null;
		try {
			// An unknown id makes get return null, so clone throws; the catch logs it and returns
			// null.
			initialEntity = entityById.get(entityId);
			entity = initialEntity.clone();
		} catch (Exception e) {
			L.error(this, "exception", e);
			L.d(this, "create entity exception, id=" + entityId);
			return null;
		}
		entity.setObstacleMask(initialEntity.getObstacleMask());

		if (entity.isValidPosition(position)) {
			entity.setPosition(position);
		} else { // see if we can find empty position
			// Returns null before any index is touched, so a failed placement leaves nothing to
			// undo.
			V2d pos = ctx.getGameMap().getEmptyPosition(position, entity);
			if (pos == null) {
				return null;
			} else {
				entity.setPosition(pos);
			}
		}
		// The entity's type must already have a list (from loading or initType), or this throws.
		entities.get(entity.getType()).add(entity);
		ArrayList<EntitySubType> subTypes = entity.getEntitySubType();
		if (subTypes != null) {
			for (int i = 0; i < subTypes.size(); i++) {
				// Subtype lists are created lazily the first time a subtype appears.
				if (!entitiesTypes.get(entity.getType()).containsKey(subTypes.get(i))) {
					entitiesTypes.get(entity.getType()).put(subTypes.get(i), new ArrayList<Entity>());
				}
				entitiesTypes.get(entity.getType()).get(subTypes.get(i)).add(entity);
			}
		}

		entity.setId(entityId);
		entity.setName(initialEntity.getName());
		entity.setSize(initialEntity.getSize());
		entity.setEntitiesListener(this);
		entity.setBuildMask(initialEntity.getBuildMask());
		// Unique per manager instance, unlike the shared template id set just above.
		entity.setUniqueId(++lastId);

		// copy modifiers
		entity.setModifiers(initialEntity.getModifiers());

		entity.copy(initialEntity);


		entitiesByUniqueId.put(entity.getUniqueId(), entity);


		// Caller-supplied factors take precedence; otherwise the defaults are copied, so changes
		// to one entity leave the shared map unchanged.
		if (factors != null) {
			entity.setFactors(factors);
		} else {
			HashMap<FactorType, Integer> defFactors = defaultFactors.get(entityId);
			if (defFactors != null) {
				entity.setDefaultFactors(new HashMap<>(defFactors));
			} else {
				// Ids with no default entry get an empty map rather than null.
				entity.setDefaultFactors(new HashMap<>());
			}
		}

		entity.init();

		// Started entities get life from MAX_LIFE. Otherwise, with initLife, a missing or zero
		// LIFE is filled from MAX_LIFE before life is set from LIFE: max 100 with LIFE 0 gives
		// 100, with LIFE 35 gives 35. Only this unstarted branch notifies the map.
		if (start) {
			if (entity.hasFactor(FactorType.MAX_LIFE)) {
				entity.setLife(entity.getFactor(FactorType.MAX_LIFE));
			}
			entity.start();
		} else {

			if (initLife && entity.hasFactor(FactorType.MAX_LIFE)) {
				if (!entity.hasFactor(FactorType.LIFE) || entity.getFactor(FactorType.LIFE) == 0) {
					entity.setFactor(FactorType.LIFE, entity.getFactor(FactorType.MAX_LIFE));
				}
				entity.setLife(entity.getFactor(FactorType.LIFE));
			}
			ctx.getGameMap().onEntityCreated(entity);
		}


		return entity;
	}

	/**
	 * Releases all entities, listeners etc.
	 */
	public void release() {
		entities.clear();
		// Nulled rather than only cleared, so any later getEntities, createEntity or removal call
		// throws.
		entities = null;
		entitiesListeners.clear();
		defaultFactors.clear();
		// Clears the list passed to the constructor itself, since the field holds that same
		// reference.
		availableEntitiesInCurrentLevel.clear();
		enemyFinder.release();
	}

	/**
	 * Returns the id of the first entity of the specified type, or -1 if there is none.
	 *
	 * @param type
	 * @return
	 */
	public int getEntityTypeId(EntityType type) {
		// Iterates HashMap values, so "first" follows hash order, not load order.
		for (Entity entity : entityById.values()) {
			if (entity.getType().equals(type)) {
				return entity.getId();
			}
		}
		return -1;
	}

	/**
	 * @param type
	 * @return List of entities that are of specified type.
	 */
	public ArrayList<Entity> getEntities(EntityType type) {
		// Returns the internal live list, or null for a type with no list.
		return entities.get(type);
	}

	public HashMap<Integer, Entity> getEntitiesWithIds() {
		return entityById;
	}

	public ArrayList<Entity> getEntitiesSubType(EntityType type, EntitySubType subType) {
		// Null when the subtype has never appeared; throws if the type has no subtype map.
		return entitiesTypes.get(type).get(subType);
	}

	/**
	 * @return list of all entities in map.
	 */
	public ArrayList<Entity> getAllEntities() {
		// Builds a new list on each call, so callers may modify it freely.
		ArrayList<Entity> all = new ArrayList<Entity>();
		Iterator<ArrayList<Entity>> iter = entities.values().iterator();
		while (iter.hasNext()) {
			all.addAll(iter.next());
		}
		return all;
	}

	/**
	 * @param entityType
	 * @return list of entities of multiple type.
	 */
	public ArrayList<Entity> getEntities(List<EntityType> entityType) {
		ArrayList<Entity> returnEntities = new ArrayList<Entity>();
		for (int i = 0; i < entityType.size(); i++) {
			ArrayList<Entity> entities = getEntities(entityType.get(i));
			if (entities != null) {
				returnEntities.addAll(entities);
			}
		}
		return returnEntities;
	}


	/**
	 * Invoked by the entity when position changes.
	 */
	@Override
	public void onEntityPositionChanged(Entity entity, V2d previousPosition) {
		for (int i = 0; i < entitiesListeners.size(); i++) {
			entitiesListeners.get(i).onEntityPositionChanged(entity, previousPosition);
		}

		// Positions drive draw order, so the units layer is cast to IsometricLayer and flagged to
		// re-sort.
		if (ctx.getLayerManager() != null) {
			((IsometricLayer) ctx.getLayerManager().getUnitsLayer()).setNeedSorting();
		}
	}

	/**
	 * Coming from entity when he performs an action.
	 *
	 * @param action
	 * @param entity
	 */
	@Override
	public void onEntityAction(EntityAction action, Entity entity) {
		for (int i = 0; i < entitiesListeners.size(); i++) {
			entitiesListeners.get(i).onEntityAction(action, entity);
		}
	}

	/**
	 * Coming from entity when he dies or is otherwise removed.
	 *
	 * @param entity
	 */
	@Override
	public void onEntityRemoved(Entity entity) {
		// Listeners run first, while the entity is still indexed and not yet released.
		for (int i = 0; i < entitiesListeners.size(); i++) {
			entitiesListeners.get(i).onEntityRemoved(entity);
		}

		entitiesByUniqueId.remove(entity.getUniqueId());

		entities.get(entity.getType()).remove(entity);


		ArrayList<EntitySubType> subTypes = entity.getEntitySubType();
		if (subTypes != null) {
			for (int i = 0; i < subTypes.size(); i++) {
				entitiesTypes.get(entity.getType()).get(subTypes.get(i)).remove(entity);
			}
		}

		// Released last, after every index has dropped it.
		entity.release();
	}

	public Entity getEntity(String id) {
		// A leading digit means a numeric id, parsed whole, so "12a" throws NumberFormatException.
		// Otherwise the name is lowercased and '+' becomes a space, so "Goblin+Archer" looks up
		// "goblin archer". An empty string throws on charAt. The result is a template, not a live
		// entity.
		if (Character.isDigit(id.charAt(0))) {
			return getEntity(Integer.parseInt(id));
		} else {
			// try name
			Integer entityId = entityNameToId.get(id.toLowerCase().replace('+', ' '));
			if (entityId != null) {
				return getEntity(entityId);
			}
		}
		return null;
	}

	public Entity getEntity(Integer id) {
		return entityById.get(id);
	}

	public Collection<Entity> getAllAvailableEntities() {
		return entityById.values();
	}

	public void addEntitiesListener(EntitiesListener listener) {
		entitiesListeners.add(listener);
	}

	public void removeEntitiesListener(EntitiesListener listener) {
		entitiesListeners.remove(listener);
	}

	public void changeEntityType(Entity entity, EntityType type) {
		// Removal reads the entity's current type as the old index. This method never changes
		// getType itself; it only moves index entries.
		ArrayList<EntitySubType> subTypes = entity.getEntitySubType();
		if (subTypes != null) {
			//--clear sub types from old structure
			for (int i = 0; i < subTypes.size(); i++) {
				entitiesTypes.get(entity.getType()).get(subTypes.get(i)).remove(entity);
			}
			//--insert sub types into new structure
			initType(type);
			for (int i = 0; i < subTypes.size(); i++) {
				if (!entitiesTypes.get(type).containsKey(subTypes.get(i))) {
					entitiesTypes.get(type).put(subTypes.get(i), new ArrayList<Entity>());
				}
				entitiesTypes.get(type).get(subTypes.get(i)).add(entity);
			}
		}

		//--remove entity from old structure
		entities.get(entity.getType()).remove(entity);
		//--add into the new structure
		if (!entities.containsKey(type)) {
			entities.put(type, new ArrayList<Entity>());
		}
		entities.get(type).add(entity);
	}

	@Override
	public void onEntityCreated(Entity entity) {
		for (int i = 0; i < entitiesListeners.size(); i++) {
			entitiesListeners.get(i).onEntityCreated(entity);
		}
	}

	@Override
	public void onEntitySelected(ArrayList<Entity> selectedEntities) {
		for (int i = 0; i < entitiesListeners.size(); i++) {
			entitiesListeners.get(i).onEntitySelected(selectedEntities);
		}
	}

	public boolean isEntityAvailableInCurrentLevel(Integer entityId) {
		// Checked against the live list that release clears.
		return availableEntitiesInCurrentLevel.contains(entityId);
	}

	public ArrayList<Integer> getAvailableEntitiesInCurrentLevel() {
		return availableEntitiesInCurrentLevel;
	}

	public void initType(EntityType type) {
		// Idempotent: existing lists and maps are kept.
		if (!entities.containsKey(type)) {
			entities.put(type, new ArrayList<Entity>());
		}
		if (!entitiesTypes.containsKey(type)) {
			entitiesTypes.put(type, new HashMap<EntitySubType, ArrayList<Entity>>());
		}
	}

	/**
	 * Null once the entity has been removed.
	 */
	public Entity getEntityByUniqueId(int uniqueId) {
		return entitiesByUniqueId.get(uniqueId);
	}

	public EnemyFinder getEnemyFinder() {
		return enemyFinder;
	}
}
