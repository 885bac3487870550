/*
 * Implements an RPG unit whose behaviour depends on a mutable EntityType: a player unit, an enemy,
 * an NPC or another type. It covers equipment bonuses, experience and levelling, hit rolls and
 * damage, click selection, life regeneration on WAIT events, resource-gathering cycles, and moving
 * to a neighbouring level when a player unit stops at the map edge. Delayed actions are scheduled
 * on the context's task executor with this unit as the target, and they come back as events
 * through onEvent. Events this class does not consume are passed on to the superclass.
 */
package com.solsadex.game.model.entities;

import com.pelnonor.commons.Gravepack;
import com.pelnonor.logic.CharacterInitialParameters;
import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.ItemType;
import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.RpgEvent;
import com.pelnonor.logic.SoundDefinitions;
import com.pelnonor.logic.SpecialItems;
import com.pelnonor.logic.SpecificFactors;
import com.pelnonor.logic.UnitStateDefinitions;
import com.pelnonor.logic.WorkType;
import com.solsadex.game.Category;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificGS;
import com.solsadex.game.SpecificLevelParameters;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.TexturePack;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.Direction;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public abstract class ExUnit extends RpgUnit {

	/**
	 * Equipment slot types; the items map holds at most one item per ItemType, because setItem
	 * replaces any item of the same type.
	 */
	public final static List<ItemType> unitItemTypes = Arrays.asList(ItemType.WEAPON, ItemType.ARMOR, ItemType.SHIELD, ItemType.HELMET, ItemType.AMULET);

	/**
	 * Builds a new list on each call. In alpha/omega mode player units get an empty list straight
	 * away. Other modes give player units only the shorter base set, while other unit types also
	 * get XP, uniqueness and protection factors.
	 */
	@Override
	public ArrayList<FactorType> getAvailableFactors() {
		ArrayList<FactorType> availableFactors = new ArrayList<FactorType>();
		if(LogicGS.isAlphaOrOmega()) {
			if(type == EntityTypeDefinitions.MY_UNIT) {
				return availableFactors;
			}
			availableFactors.add(SpecificFactors.SPEED);
			availableFactors.add(SpecificFactors.ARMOR);
			availableFactors.add(FactorType.DAMAGE);
			availableFactors.add(FactorType.RANGE);
			availableFactors.add(FactorType.FREQUENCY);
			availableFactors.add(FactorType.MAX_LIFE);
			availableFactors.add(SpecificFactors.XP_POINTS);
			availableFactors.add(SpecificFactors.LEVEL);
			availableFactors.add(SpecificFactors.AIMING);
			availableFactors.add(SpecificFactors.DODGE);
			availableFactors.add(SpecificFactors.CRITIC_DAMAGE);
			availableFactors.add(SpecificFactors.CRITIC_CHANCE);
			availableFactors.add(SpecificFactors.CRITIC_RESIST);
			availableFactors.add(SpecificFactors.ARMOR_PENETRATION);
			availableFactors.add(SpecificFactors.CLIP_SIZE);
			availableFactors.add(SpecificFactors.RELOAD_TIME);
			availableFactors.add(SpecificFactors.ATTACKS_PER_INSTANCE);
			availableFactors.add(SpecificFactors.RANGE_TYPE);
			availableFactors.add(SpecificFactors.ENEMY_TYPE);
		} else {
			availableFactors.add(FactorType.MAX_LIFE);
			availableFactors.add(FactorType.DAMAGE);
			availableFactors.add(SpecificFactors.DEXTERITY);
			availableFactors.add(SpecificFactors.ARMOR);
			availableFactors.add(FactorType.RANGE);
			availableFactors.add(SpecificFactors.SPEED);
			availableFactors.add(SpecificFactors.LEVEL);
			availableFactors.add(FactorType.FREQUENCY);
			
			if(type != EntityTypeDefinitions.MY_UNIT) {
				availableFactors.add(SpecificFactors.XP_POINTS);
				availableFactors.add(SpecificFactors.UNIQUE);
				availableFactors.add(SpecificFactors.SPELL_PROTECTION);
				availableFactors.add(SpecificFactors.DMG_PROTECTION);
			}
		}
		
		// Quest-state factors are offered for every type except guards, player units and siege
		// weapons.
		if(type != EntityTypeDefinitions.GUARD && type != EntityTypeDefinitions.MY_UNIT && type != EntityTypeDefinitions.SIEGE_WEAPON) {
			availableFactors.add(SpecificFactors.FINISHED_QUEST);
			availableFactors.add(SpecificFactors.NOT_FINISHED_QUEST);
		}
		
		return availableFactors;
	}

	/**
	 * These totals are recomputed from scratch over all equipped items by updateItems. getDamage,
	 * getArmor and the other getters read them.
	 */
	private int itemsDamage = 0;
	private int itemsArmor = 0;
	private int itemsMana = 0;
	private int itemsDexterity = 0;
	private int itemsSpeed = 0;
	/**
	 * This is the sum of REGEN_SPEED over all items, but only a total of exactly 1 gives the 10%
	 * regeneration bonus in onEvent.
	 */
	private int itemsLifeRegenerationSpeed = 0;

	/**
	 * Only one click marker exists at a time, and the REMOVE_PLAYABLE event removes it.
	 */
	protected Icon clickIcon;
	/**
	 * Counts WAIT events toward the next regeneration tick. changeUnitState resets it on any state
	 * other than STOP.
	 */
	private int waitingTimes = 0;

	/**
	 * Enemies get Integer.MAX_VALUE as FIND_RANGE and every other type gets 5. MANA is seeded only
	 * for units with the MAGE subtype. The defaults are written before the superclass adds its
	 * own.
	 */
	@Override
	public void setDefaultFactors(HashMap<FactorType, Integer> factors) {
		factors.put(SpecificFactors.JOINED, 0);
		factors.put(SpecificFactors.XP, 0);
		factors.put(SpecificFactors.LEVEL_POINTS, 0);
		factors.put(FactorType.FIND_RANGE, type == EntityTypeDefinitions.ENEMY_UNIT ? Integer.MAX_VALUE : 5);

		if (getEntitySubType().contains(EntitySubTypeDefinitions.MAGE)) {
			factors.put(SpecificFactors.MANA, 0);
		}
		super.setDefaultFactors(factors);
	}

	/**
	 * Holds at most one spell animation; addSpellAnimation ignores new ones until ENEMY_SPELL_END
	 * clears this field.
	 */
	private Icon magicAnimation;
	/**
	 * Delay passed with the attack task. updateItems derives it from the weapon, and attack()
	 * overrides it for enemies and for player units with JOINED 2.
	 */
	private int frequency = 0;

	/**
	 * The current type, replaced by changeType. Most methods here branch on it.
	 */
	private EntityType type;

	public ExUnit(GameContext ctx, EntityType type) {
		super(ctx);
		this.type = type;
	}

	/**
	 * Leaving STOP for any other state discards regeneration progress and clears workType. The
	 * next WORK_END then sets waitingForResource to false instead of gathering, which ends the
	 * work cycle.
	 */
	@Override
	protected void changeUnitState(UnitState state, Direction direction) {
		super.changeUnitState(state, direction);
		if(state != UnitStateDefinitions.STOP) {
			waitingTimes = 0;
			workType = null;
		}
	}

	/**
	 * items and itemsIds must change together; setItem and removeItem keep them in step.
	 */
	private HashMap<ItemType, Item> items = new HashMap<ItemType, Item>();
	private HashSet<Integer> itemsIds = new HashSet<Integer>();
	private static int DEFAULT_SKILL = 2;

	/**
	 * The shared static lists that getEnemyType returns. Every unit of a type gets the same
	 * instance, and NPCs get an empty list.
	 */
	private static ArrayList<EntityType> enemyTypesForMyUnit = new ArrayList<EntityType>();
	static {
		enemyTypesForMyUnit.add(EntityTypeDefinitions.ENEMY_UNIT);
	}
	private static ArrayList<EntityType> enemyTypesForEnemy = new ArrayList<EntityType>();
	static {
		enemyTypesForEnemy.add(EntityTypeDefinitions.MY_UNIT);
	}
	private static ArrayList<EntityType> enemyTypesForNpc = new ArrayList<EntityType>();

	/**
	 * Returns null for any type other than player unit, enemy or NPC.
	 */
	@Override
	public ArrayList<EntityType> getEnemyType() {
		if(type == EntityTypeDefinitions.MY_UNIT)
			return enemyTypesForMyUnit;

		if(type == EntityTypeDefinitions.ENEMY_UNIT)
			return enemyTypesForEnemy;

		if(type == EntityTypeDefinitions.NPC_UNIT)
			return enemyTypesForNpc;

		return null;
	}

	@Override
	public EntityType getType() {
		return type;
	}

	@Override
	protected int getSelectorId() {
		return 4;
	}

	/**
	 * The last roll from attack(), from 0 to 10. On a roll of 10 getDamage skips the target's
	 * armour, and attack() always takes the second branch.
	 */
	private int hitValue;
	private boolean waitingForResource = false;
	private WorkType workType = null;
	private Item tool;
	private Gravepack gravepack;
	private boolean released = false;
	private int currentResourceId;

	@Override
	public boolean onEvent(Event event) {
		// click icon timeout
		if(event.getEventType() == Event.REMOVE_PLAYABLE) {
			ctx.getLayerManager().getForegroundLayer().remove(clickIcon);
			clickIcon = null;
			return true;
		} else if(event.getEventType() == GameEvent.WAIT && getLife() > 0) {
			// life regeneration tick
			if(getLife() < getFactor(FactorType.MAX_LIFE)) {
				waitingTimes++;
				if(waitingTimes == 8) {
					int addLife = (int)(0.06*getFactor(FactorType.MAX_LIFE));
					if(itemsLifeRegenerationSpeed == 1) {
						addLife = (int)(addLife + addLife*0.1);
					}
					increaseLife(addLife);
					waitingTimes = 0;
				}
			}
		} else if(event.getEventType() == Event.SINGLE_CLICK) {
			V2d position = ((UIEvent)event).getShiftedPosition();
			// Divides the shifted click position by 32 to get the tile used for the map lookup
			// below.
			position.div(32);
			// NPCs are hit-tested against their sprite bounds; every other type is hit-tested by
			// which entity occupies the clicked tile.
			if((getType() == EntityTypeDefinitions.NPC_UNIT && Calculator.contains(spriteModel, ((UIEvent)event).getShiftedPosition())) || getType() != EntityTypeDefinitions.NPC_UNIT && ctx.getGameMap().getEntity(position)==this) {
				if(getType() == EntityTypeDefinitions.MY_UNIT) {
					ArrayList<Entity> selectedEntities = new ArrayList<Entity>();
					// Clicking an already selected player unit sends an empty selection, unless it
					// is the only player unit.
					if(!isSelected() || ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT).size() == 1)
						selectedEntities.add(this);

					entitiesListener.onEntitySelected(selectedEntities);
					return true;
				} else {
					// GO TO ENTITY
					ArrayList<Entity> team = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
					// Every player unit is sent toward the clicked non-player entity.
					for(int i=0;i<team.size();i++) {
						ExUnit unit = (ExUnit)team.get(i);
						unit.goToEntity(this);
					}
					// Only enemies get the damage icon. For other types a null TextureInfo goes to
					// showClickIcon.
					TextureInfo textureInfo = null;
					if(getType() == EntityTypeDefinitions.ENEMY_UNIT)
						textureInfo = new TextureInfo(SpecificPack.UI_ICONS, Category.DAMAGE_ICON);
					showClickIcon(textureInfo, ((UIEvent)event).getShiftedPosition());
					return true;
				}
			}
		} else if(event.getEventType() == GameEvent.ENEMY_SPELL_END) {
			// spell animation finished
			playables.remove(magicAnimation);
			magicAnimation = null;
		} else if(event.getEventType() == RpgEvent.WORK_END) {
			// work cycle finished
			if(workType != null) {
				// The special-drop chance is DEFAULT_SKILL times the tool's SPEED out of 200; for
				// example, SPEED 5 gives 10/200, or 5%. A trunk resource drops 434, otherwise 432
				// or 433 with even odds. On a failed roll the resource itself is added.
				ArrayList<Integer> items = new ArrayList<Integer>();
				if(RandomGenerator.nextInt(200) < DEFAULT_SKILL * tool.getParam(ItemParam.SPEED)) {
					if (currentResourceId == SpecialItems.TRUNK.id) {
						items.add(434);
					} else if (RandomGenerator.nextBoolean()) {
						items.add(432);
					} else {
						items.add(433);
					}
				} else {
					items.add(currentResourceId);
				}

				for(int i=0;i<items.size();i++) {
					gravepack.addItem(items.get(i));
				}
				waitingForResource = true;
				// Reschedules itself, so gathering repeats until a state change clears workType.
				ctx.getTaskExecutor().addTask(this, RpgEvent.workEndEvent, LogicGS.getToolFrequency(tool, DEFAULT_SKILL, getWeaponType()));
				return true;
			} else {
				// With no work active, the flag is cleared so the next startWorking schedules a
				// new timer.
				waitingForResource = false;
			}
		}

		return super.onEvent(event);
	}

	public void tryToGo(V2d to, boolean showClickIcon) {
		if(showClickIcon) {
			// The marker texture differs depending on whether the target tile is empty for this
			// unit. The marker appears even when the move below is refused.
			boolean validDestination = ctx.getGameMap().isEmpty(to, this);
			showClickIcon(new TextureInfo(SpecificPack.UI_ICONS, validDestination ? 4 : 5), SpriteModel.toSpriteModelPosition(to));
		}
		if(!ctx.getGameMap().isTerrainBlocked(this, to.getX(), to.getY())) {
			goTo(to);			
		}
	} 

	/**
	 * Does nothing in alpha/omega mode. Otherwise it removes any existing marker before adding the
	 * new one and schedules REMOVE_PLAYABLE after CLICK_DISPLAY_TIME.
	 */
	protected void showClickIcon(TextureInfo textureInfo, V2d pos) {
		if(!LogicGS.isAlphaOrOmega()) {
			if(clickIcon != null) ctx.getLayerManager().getForegroundLayer().remove(clickIcon);
			clickIcon = new Icon(ctx, textureInfo, pos);
			ctx.getLayerManager().getForegroundLayer().addPlayable(clickIcon);
			ctx.getTaskExecutor().addTask(this, new Event(Event.REMOVE_PLAYABLE), SpecificGS.CLICK_DISPLAY_TIME);
		}
	}

	/**
	 * Only player units share XP. The victim's full XP_POINTS value goes to each team member, this
	 * unit included, and is not split among them.
	 */
	@Override
	public void killed(Entity enemy) {
		if(type == EntityTypeDefinitions.MY_UNIT) {
			ArrayList<Entity> team = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
			int xp = enemy.getFactor(SpecificFactors.XP_POINTS);
			for(int i=0;i<team.size();i++) {
				((ExUnit)team.get(i)).addXp(xp);
			}
		}
	}

	public Item getItem(ItemType itemType) {
		return items.get(itemType);
	}
	
	public HashMap<ItemType, Item> getItems() {
		return items;
	}
	
	/**
	 * Returns a copy, so callers cannot change itemsIds through it.
	 */
	public ArrayList<Integer> getItemsIds() {
		return new ArrayList<Integer>(itemsIds);
	}
	
	public boolean hasItem(int id) {
		return itemsIds.contains(id);
	}
	
	/**
	 * Replaces the item of the same type and returns the replaced item, or null. Bonuses are
	 * recomputed afterwards.
	 */
	public Item setItem(Item item) {		
		Item previousItem = items.remove(item.getType());
		items.put(item.getType(), item);
		if (previousItem != null) {
			itemsIds.remove(previousItem.getId());
		}
		itemsIds.add(item.getId());
		updateItems();		
		return previousItem;
	}

	/**
	 * RANGE is written straight to the factor, not summed, so the last item with a RANGE param in
	 * map iteration order sets it. A weapon with SPEED s gives frequency 1000 - (s - 4) * 100; for
	 * example, 6 gives 800. Without a weapon, or without SPEED on it, frequency is 0. FIND_RANGE
	 * is raised only when the weapon's range is above 5.
	 */
	private void updateItems() {
		itemsDamage = 0;
		itemsArmor = 0;
		itemsMana = 0;
		itemsDexterity = 0;
		itemsSpeed = 0;
		itemsLifeRegenerationSpeed = 0;
		for(Item item : items.values()) {
			if(item.hasParam(ItemParam.DAMAGE)) itemsDamage += item.getParam(ItemParam.DAMAGE);
			if(item.hasParam(ItemParam.ARMOR)) itemsArmor += item.getParam(ItemParam.ARMOR);
			if(item.hasParam(ItemParam.RANGE)) setFactor(FactorType.RANGE, item.getParam(ItemParam.RANGE));
			if(item.hasParam(ItemParam.MANA)) itemsMana += item.getParam(ItemParam.MANA);
			if(item.hasParam(ItemParam.DEXTERITY)) itemsDexterity += item.getParam(ItemParam.DEXTERITY);
			if(item.hasParam(ItemParam.MOVE_SPEED)) itemsSpeed += item.getParam(ItemParam.MOVE_SPEED);
			if(item.hasParam(ItemParam.REGEN_SPEED)) itemsLifeRegenerationSpeed += item.getParam(ItemParam.REGEN_SPEED);
		}
		Item item = getItem(ItemType.WEAPON);
		if(item != null) {
			if(item.hasParam(ItemParam.SPEED)) {
				int weaponSpeed = item.hasParam(ItemParam.SPEED) ? item.getParam(ItemParam.SPEED) : 5;
				frequency = 1000 - (weaponSpeed - 4)*100;
			} else {
				frequency = 0;
			}
			if(item.hasParam(ItemParam.RANGE)) {
				int itemRange = item.getParam(ItemParam.RANGE);
				if(itemRange > 5) setFactor(FactorType.FIND_RANGE, itemRange);
			}
		} else {
			frequency = 0;
		}
	}

	public void removeItem(ItemType type) {
		Item item = items.remove(type);
		if (item != null) {
			itemsIds.remove(item.getId());
		}
		updateItems();
	}

	public int getLevel() {
		return getFactor(SpecificFactors.LEVEL);
	}

	public int getXp() {
		return getFactor(SpecificFactors.XP);
	}

	/**
	 * Below level 150 the requirement is 15 * (level + 1)^3, rounded up to a whole thousand when
	 * above 1000. For example, level 1 needs 120 and level 4 needs 1875, which rounds to 2000.
	 * From level 150 it is 50,000,000 plus 650,000 per level above 150.
	 */
	private int getXpNextLevel() {
		if(getLevel() >= 150) return 50000000 + (getLevel()-150)*650000;
		double l = Math.pow(getLevel()+1, 3)*15;

		if(l > 1000) {
			l = Math.ceil(l/1000);
			l*=1000;
		}
		return (int)(l);
	}

	/**
	 * Units with JOINED 2 gain no XP. Surplus XP carries over through recursion, which can raise
	 * several levels at once. For example, a level-1 unit at 100 XP that gains 50 reaches 150,
	 * which exceeds the 120 needed by 30. upgradeLevel resets XP to 0, and addXp(30) then leaves
	 * it at 30 toward the 405 that level 2 needs.
	 */
	public void addXp(int xp) {
		if(!hasFactor(SpecificFactors.JOINED) || getFactor(SpecificFactors.JOINED) != 2) {
			changeFactor(SpecificFactors.XP, xp);
			int currentXp = getFactor(SpecificFactors.XP);
			int xpDelta = currentXp - getXpNextLevel(); 
			if(xpDelta >= 0) {
				upgradeLevel();
				addXp(xpDelta);
			}
		}
	}

	/**
	 * LEVEL, DAMAGE and ARMOR must all be present in factors, or unboxing fails. The base is entry
	 * 5 of the initial parameters, plus level^1.3 * (5 + 0.2 * damage + 0.5 * armor). For example,
	 * level 10, damage 10 and armor 4 add about 19.95 * 9, roughly 179. From level 100 the growth
	 * term is fixed at 100^1.3, and entry 7 is added for each level above 100.
	 */
	public static int calculateMaxLife(GameContext ctx, int characterType, HashMap<FactorType, Integer> factors) {
		int level = factors.get(SpecificFactors.LEVEL);
		if(level < 100) {
			return (int)(CharacterInitialParameters.getParameters(characterType).get(5) + Math.pow(level, 1.3)*(5 + factors.get(FactorType.DAMAGE)*0.2 + factors.get(SpecificFactors.ARMOR)*0.5));
		} else {
			return (int)(CharacterInitialParameters.getParameters(characterType).get(5) + (level-100)*CharacterInitialParameters.getParameters(characterType).get(7) + Math.pow(100, 1.3)*(5 + factors.get(FactorType.DAMAGE)*0.2 + factors.get(SpecificFactors.ARMOR)*0.5));
		}
	}

	/**
	 * Grants 1 level and 2 level points, recalculates MAX_LIFE using getId() as the character
	 * type, and refills life. XP is reset to 0 last, and addXp then adds back any surplus.
	 */
	public void upgradeLevel() {
		ctx.getNotificationsManager().showNotification("LEVEL_UPGRADED", GS.NOTIFICATION_SHORT_TIME);
		changeFactor(SpecificFactors.LEVEL, 1);
		changeFactor(SpecificFactors.LEVEL_POINTS, 2);
		double maxLife = calculateMaxLife(ctx, getId(), getFactors());
		setFactor(FactorType.MAX_LIFE, (int)maxLife);
		setLife((int)maxLife);
		ctx.getAnalytics().trackDifficulty(0, String.valueOf(getFactor(SpecificFactors.LEVEL)));
		setFactor(SpecificFactors.XP, 0);		
	}

	public int getXpLevel() {
		return getXpNextLevel();
	}

	/**
	 * Clears the attack target. JOINED becomes 1 only on a first join, stays as it is for a unit
	 * that has already joined, and drops to 0 for any non-player type.
	 */
	public void changeType(EntityType type) {
		enemy = null;

		boolean alreadyJoined = (hasFactor(SpecificFactors.JOINED) && getFactor(SpecificFactors.JOINED) >= 1);
		
		if(type == EntityTypeDefinitions.MY_UNIT) {
			if(!alreadyJoined)
				setFactor(SpecificFactors.JOINED, 1);
		} else {
			setFactor(SpecificFactors.JOINED, 0);
		}
		ctx.getEntityManager().changeEntityType(this, type);
		// this.type still holds the old type here, so this detects an NPC turning hostile. Such a
		// unit gets a fixed FREQUENCY and XP reward of 1000. Otherwise life is reset to the
		// calculated maximum only on a first join, and only when initial parameters exist for this
		// id.
		if(this.type == EntityTypeDefinitions.NPC_UNIT && type == EntityTypeDefinitions.ENEMY_UNIT) {
			setFactor(FactorType.FREQUENCY, 1000);
			setFactor(SpecificFactors.XP_POINTS, 1000);
		} else {
			if(!alreadyJoined && CharacterInitialParameters.getParameters(getId()) != null) {
				int maxLife = calculateMaxLife(ctx, getId(), getFactors());
				setFactor(FactorType.LIFE, maxLife);
				setFactor(FactorType.MAX_LIFE, maxLife);			
				lifeBar.setMaxLife(maxLife);
				lifeBar.setLife(maxLife);
			}
		}
		// Assigned only after the entity manager call and the branch above, both of which rely on
		// the old type.
		this.type = type;
		showHideLifeBar();
		removeSelector();
		changeUnitState(UnitStateDefinitions.STOP);
	}
	
	/**
	 * NPCs hide their life bar. Every other type shows it and drops the quest icon.
	 */
	private void showHideLifeBar() {
		if(type == EntityTypeDefinitions.NPC_UNIT) {
			playables.remove(lifeBar);
		} else {
			playables.add(lifeBar);
			playables.remove(questIcon);
			questIcon = null;
		}
	}

	@Override
	protected void addSelector() {
		if(type != EntityTypeDefinitions.NPC_UNIT) {
			super.addSelector();
		}
	}

	/**
	 * Enemies ignore item damage. Except on a hit roll of 10, the target's ARMOR factor and item
	 * armour are subtracted, and the result never goes below 0. For example, 12 damage plus 3 from
	 * items against 5 + 2 armour gives 8. The target must be an ExUnit for the cast to work.
	 */
	@Override
	protected int getDamage() {
		int dmg = 0;
		if(type == EntityTypeDefinitions.ENEMY_UNIT) {
			dmg = getFactor(FactorType.DAMAGE);
		} else {
			dmg = getFactor(FactorType.DAMAGE) + itemsDamage;
		}
		if(hitValue <= 9)
			dmg-=enemy.getFactor(SpecificFactors.ARMOR)+((ExUnit)enemy).getArmor();

		return dmg > 0 ? dmg : 0;
	}

	public int getArmor() {
		return itemsArmor;
	}
	
	public int getDexterity() {
		return itemsDexterity;
	}
	
	public int getMana() {
		return itemsMana;
	}
	
	public int getStrength() {
		return itemsDamage;
	}
	
	@Override
	public int getItemsSpeed() {
		return itemsSpeed;
	}
	
	/**
	 * Types other than player units and enemies simply stop. The first branch runs when the roll
	 * is not 10 and attacker dexterity plus item dexterity minus 5 plus the roll does not exceed
	 * the target's total dexterity. For example, with dexterity 3 against 6, rolls 0 to 8 take the
	 * first branch and rolls 9 and 10 take the second.
	 */
	@Override
	protected void attack() {
		if(type == EntityTypeDefinitions.MY_UNIT) {
			if(hasFactor(SpecificFactors.JOINED) && getFactor(SpecificFactors.JOINED) == 2) {
				frequency = 1000;
			}
		} else if(type == EntityTypeDefinitions.ENEMY_UNIT) {
			frequency = getFactor(FactorType.FREQUENCY);
		} else {
			stop();
			return;
		}

		hitValue = RandomGenerator.nextInt(11);

		if(hitValue != 10 && getFactor(SpecificFactors.DEXTERITY) + getDexterity() - 5 + hitValue <= enemy.getFactor(SpecificFactors.DEXTERITY) + ((ExUnit)enemy).getDexterity()) {

			if(frequency > 0) {
				getFactor(FactorType.RANGE);
			}

			// Turns the unit toward the target, sets waitForAttack and schedules the attack event
			// after frequency.
			changeUnitState(UnitStateDefinitions.ATTACK);
			changeDirection(Direction.getDirection(position, enemy.getPosition()));
			waitForAttack = true;
			ctx.getTaskExecutor().addTask(this, GameEvent.attackEvent, frequency);
		} else {
			if(frequency > 0) {
				attack(frequency);
			} else {
				stop();
			}
		}
	}

	/**
	 * Clears every pending movement, path and target field and both sprite modifiers before
	 * moving, so nothing keeps animating from the old spot. The listener gets the position from
	 * before the move. For a player unit on an edge tile, the final stop() can trigger a level
	 * change.
	 */
	public void teleport(V2d position) {
		L.d(this, "teleport");
		moving = false;
		goToPosition = null;
		enemy = null;		
		waitingForPath = false;
		positionsToTry.clear();		
		entity = null;

		path = null;

		previousPosition = new V2d(getPosition());
		spriteModel.setAnimateModifier(null);
		spriteModel.setPositionModifier(null);

		setPosition(position);		

		getSpriteModel().setPosition(SpriteModel.toSpriteModelPosition(position));
		entitiesListener.onEntityPositionChanged(this, previousPosition);	
		stop();
	}

	/**
	 * After super.init, a unit with JOINED 1 or more becomes a player unit, and player units
	 * always get a search radius of 5.
	 */
	@Override
	public void init() {
		super.init();
		if(getFactor(SpecificFactors.JOINED) >= 1) {
			changeType(EntityTypeDefinitions.MY_UNIT);
		}
		if(getType() == EntityTypeDefinitions.MY_UNIT) {
			setFactor(FactorType.FIND_RANGE, 5);
		}
		showHideLifeBar();
	}

	/**
	 * A player unit that reaches an NPC starts a TALK action and one that reaches a building
	 * starts an ENTER action. The unit then stops unless release() has been called.
	 */
	@Override
	protected void meetEntity() {
		if(type == EntityTypeDefinitions.MY_UNIT) {
			if(entity.getType() == EntityTypeDefinitions.NPC_UNIT) {			
				entitiesListener.onEntityAction(EntityActionDefinitions.TALK, entity);
			} else if(entity.getType() == EntityTypeDefinitions.BUILDING) {
				entitiesListener.onEntityAction(EntityActionDefinitions.ENTER, entity);
			}
			entity = null;
		}
		if(!released) {
			stop();
		}
	}

	/**
	 * Once set, meetEntity no longer stops the unit; nothing shown here resets the flag.
	 */
	@Override
	public void release() {
		released = true;
	}

	/**
	 * A player unit that stops within two tiles of the map edge tries to move to the neighbouring
	 * level. The level name must be "x.y" with two integers, or parsing fails. A left or top edge
	 * decrements the coordinate and uses Integer.MAX_VALUE for the new position. A right or bottom
	 * edge increments it and uses 5. For example, stopping at the right edge in level "3.4" loads
	 * "4.4" at (5, y).
	 */
	@Override
	public void stop() {
		boolean teamCompacted = true;
		if(type == EntityTypeDefinitions.MY_UNIT) {
			int xPos = getPosition().getX();
			int yPos = getPosition().getY();
			if(xPos == 0 || xPos == 1 || xPos == ctx.getGameMap().getWidthInTiles()-1 || xPos == ctx.getGameMap().getWidthInTiles()-2 || yPos == 0 || yPos == 1 || yPos == ctx.getGameMap().getHeightInTiles()-1 || yPos == ctx.getGameMap().getHeightInTiles()-2) {
				ArrayList<Entity> team = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
				
				if(team.size() > 1) {
					for(int i=0;i<team.size();i++) {
						Entity entity = team.get(i);
						// Every other team member must be within distance 15 of this unit, or the
						// transition is refused with a notification.
						if(entity != this && Calculator.calcDistance(this, entity) > 15) {
							teamCompacted = false;
							break;
						}
					}
				}
				if(!teamCompacted) {
					ctx.getNotificationsManager().showNotification("COMPACT_TEAM", GS.NOTIFICATION_LONG_TIME);
				}
				else{
					String levelName = ctx.getGameController().getCurrentLevelName();				
					String[] l = levelName.split("\\.");
					int x = Integer.valueOf(l[0]);
					int y = Integer.valueOf(l[1]);
					int newX = xPos;
					int newY = yPos;

					if(yPos == 0 || yPos == 1) {
						y--;
						newY = Integer.MAX_VALUE;
					}

					if(xPos == 0 || xPos == 1) {
						x--; 
						newX = Integer.MAX_VALUE;
					}

					if(xPos == ctx.getGameMap().getWidthInTiles()-1 || xPos == ctx.getGameMap().getWidthInTiles()-2) {
						x++;
						newX = 5;
					}

					if(yPos == ctx.getGameMap().getHeightInTiles()-1 || yPos == ctx.getGameMap().getHeightInTiles()-2) {
						y++;
						newY = 5;				
					}
					levelName = String.valueOf(x) + "." + String.valueOf(y);
					// On a successful load the normal stop is skipped; if the load fails the unit
					// stops as usual.
					if(ctx.getGameController().loadLevel(levelName, new SpecificLevelParameters(ctx, new V2d(newX, newY), null)))
						return;
				}
			}
		}
		super.stop();
	}

	/**
	 * Forgets the current target if an action involved it.
	 */
	@Override
	public void onEntityAction(EntityAction action, Entity entity) {
		if(entity == this.entity) {
			this.entity = null;
		}
	}

	/**
	 * While an animation is already showing, new ones are ignored. ENEMY_SPELL_END removes the
	 * current one after 5000.
	 */
	public void addSpellAnimation(Icon magicAnimation) {
		if(this.magicAnimation == null) {
			playables.add(magicAnimation);
			this.magicAnimation = magicAnimation;
			ctx.getTaskExecutor().addTask(this, GameEvent.enemySpellEndEvent, 5000L);
		}
	}

	/**
	 * Tool and gravepack are replaced on every call. The resource id and timer are set only when
	 * no cycle is pending, so repeated calls never stack WORK_END timers. Mining and felling
	 * choose a direction-specific sprite sheet, while other work types keep the current sprite.
	 */
	public void startWorking(Item tool, int resourceId, Gravepack gravepack) {
		this.tool = tool;
		this.gravepack = gravepack;

		workType = WorkType.getWorkById(tool.getParam(ItemParam.WORK_TYPE));
		if(!waitingForResource) {
			waitingForResource = true;
			currentResourceId = resourceId;
			ctx.getTaskExecutor().addTask(this, RpgEvent.workEndEvent, LogicGS.getToolFrequency(tool, DEFAULT_SKILL, getWeaponType()));
		}
		if(workType == WorkType.MINING) {
			TexturePack texture = TexturePack.getTexture("Mining/mining_" + getDirection().getDirectionName(), V2d.V96);
			textureInfo.setTexture(texture, 0, 13);
			spriteModel.setTextureInfo(textureInfo);
			spriteModel.setAnimateModifier(new AnimationModifier(ctx, 100, SoundDefinitions.SWORD2, 7));
		} else if(workType == WorkType.FELLING) {
			TexturePack texture = TexturePack.getTexture("Felling/felling_" + getDirection().getDirectionName(), V2d.V128);
			textureInfo.setTexture(texture, 0, 13);
			spriteModel.setTextureInfo(textureInfo);
			spriteModel.setAnimateModifier(new AnimationModifier(ctx, 100, SoundDefinitions.CHOP, 7));
		}
	}

	public WorkType getWorkType() {
		return workType;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}
}
