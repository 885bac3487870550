/*
 * Implements the shared move-and-fight behaviour for ground units as an event-driven loop. doNext
 * decides one action per call, in priority order: meet a nearby target entity, attack an enemy in
 * range, take a path step, request a path, or search for an enemy and otherwise idle. Each action
 * schedules something that comes back through onEvent, such as a finished step, a found path, an
 * attack cooldown or a wait timer. onEvent then updates state and calls doNext again. goTo and
 * goToEntity set the goals, and goToEntity also starts the loop at once. Subclasses supply
 * attacking, meeting, damage and the selector icon.
 */
package com.solsadex.game.model.entities;

import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.SoundDefinitions;
import com.pelnonor.logic.SpecificFactors;
import com.pelnonor.logic.TerrainTypeDefinitions;
import com.pelnonor.logic.UnitStateDefinitions;
import com.pelnonor.logic.WeaponType;
import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.TexturePack;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.FoundPathEvent;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.map2d.impl.Path;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.model.impl.PositionModifier3;
import com.solsadex.game.view.texture.Direction;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.Collections;

public abstract class RpgUnit extends Unit {

	private WeaponType weaponType = WeaponType.SWORD;
	
	protected Icon singleSelector;

	protected Path path;

	/**
	 * enemy is the unit being fought; entity is a non-enemy target that meetEntity handles once it
	 * is in close range.
	 */
	protected Entity enemy, entity;

	private final ArrayList<Icon> stepsIcons = new ArrayList<Icon>();

	/**
	 * Destination still waiting for a path request; null when there is no explicit goal, which is
	 * what lets doNext meet or attack targets.
	 */
	protected V2d goToPosition = null;
	/**
	 * Tile left by the last step; findSurroundingEnemies ignores an enemy standing there.
	 */
	protected V2d previousPosition = V2d.V0;
	/**
	 * True while the sprite slides to the next tile; doNext does nothing until
	 * MOVE_MODIFIER_FINISHED clears it.
	 */
	protected boolean moving = false;

	/**
	 * Fallback destinations around a target, tried in order each time a path search returns no
	 * path.
	 */
	protected ArrayList<V2d> positionsToTry = new ArrayList<V2d>();

	private static int pathColor = 0;

	private com.solsadex.game.model.ui.Number findPathNumber;

	/**
	 * Steps left during which onEvent ignores enemies; goTo sets 8 and each finished step
	 * subtracts one.
	 */
	private int escapeCounter = 0;

	private DestinationComparator distanceComparator;
	
	/**
	 * Set while a findPath request is outstanding, so doNext does not send a second one before
	 * FOUND_PATH arrives.
	 */
	protected boolean waitingForPath = false;
		
	/**
	 * Consecutive failed path searches; any found path resets it to zero.
	 */
	private int notFoundPath;    
	
	/**
	 * Set by attack(frequency) and cleared by the ATTACK event, so goToEntity does not restart an
	 * attack during the cooldown.
	 */
	protected boolean waitForAttack;

	/**
	 * One list shared by every instance and returned by getEntitySubType.
	 */
	private static ArrayList<EntitySubType> entitySubType;

	static {
		entitySubType = new ArrayList<EntitySubType>();
		entitySubType.add(EntitySubTypeDefinitions.SOLDIER);
	}

	public RpgUnit(GameContext gameContext) {
		super(gameContext);
		distanceComparator = new DestinationComparator(this);
	}

	private void moveToNextPosition() {
		V2d nextPosition = path.takeStep();
		if (!ctx.getGameMap().blocked(this, nextPosition)) {
			previousPosition = new V2d(this.position);
			this.position = nextPosition;
			entitiesListener.onEntityPositionChanged(this, previousPosition);
			changeDirection(Direction.getDirection(previousPosition, this.position));
			walk();
			moving = true;
			V2d destPos = SpriteModel.toSpriteModelPosition(nextPosition);
			destPos.add(0, 10);
			// A higher speed gives a shorter step. For example, speed 4 with no item bonus gives
			// (14-4-0)*70 = 700 for the position animation.
			int time = (14 - getFactor(SpecificFactors.SPEED) - getItemsSpeed()) * 70;
			spriteModel.setPositionModifier(new PositionModifier3(destPos, time, this, ctx));
		} else {
			if (!path.getSteps().isEmpty())
				goToPosition = path.getDesination();
			path = null;
			doNext();
		}
	}

	@Override
	protected void doNext() {
		// A step is still animating; the MOVE_MODIFIER_FINISHED event calls doNext again.
		if (moving)
			return;
		if (getLife()>0) {
			// Targets are only pursued when there is no explicit destination, so a goTo order
			// takes priority over meeting or attacking.
			if (goToPosition == null && entity != null
					&& Calculator.inCloseRange(this, entity)) {
				path = null;
				meetEntity();
			} else if (goToPosition == null && enemyInRangeAndAlive()) {
				path = null;
				attack();
			} else if (path != null && !path.isEmpty()) {
				moveToNextPosition();
				goToPosition = null;
			}
			else if(goToPosition !=null)
			{
				if(!waitingForPath)
				{
					waitingForPath = true;
					ctx.getGameMap().findPath(this, position, goToPosition);
				}
			}
			else {
				// No goal is left, so look for an enemy within find range, or stop. Stopping
				// schedules a wait event that calls doNext again.
				enemy = findEnemy();
				if (enemy != null)
					goToEntity(enemy);
				else
					stop();
			}
		}
	}

	protected abstract void meetEntity();

	public void goToEntity(Entity entity) {
		// An enemy that is alive and in range is attacked in place without a path; any other
		// target falls through to path planning.
		if (getEnemyType().contains(entity.getType())) {
			enemy = entity;
			if (entity.getLife() > 0 && Calculator.inRange(this, entity)) {
				// An attack cooldown is running; its ATTACK event will resume doNext.
				if(waitForAttack)
					return;
				path = null;
				positionsToTry.clear();
				goToPosition = null;
				doNext();
				return;
			}
		}
		else
		{
			this.entity = entity;
		}

		path = null;
		positionsToTry.clear();

		// candidate destinations are the border tiles of the target
		for (int x = 0; x < entity.getSize().getX(); x++) {
			for (int y = 0; y < entity.getSize().getY(); y++) {
				if (x == 0 || x == entity.getSize().getX() - 1 || y == 0
						|| y == entity.getSize().getY() - 1) {
					V2d pos = V2d.add(entity.getPosition(), x, y);
					if (ctx.getGameMap().isInMap(pos)) {
						positionsToTry.add(pos);
					}
				}
			}
		}

		// The first tile in comparator order becomes the destination; the rest stay as fallbacks
		// for failed path searches.
		Collections.sort(positionsToTry, distanceComparator);
		if (positionsToTry.size() > 0)
			goToPosition = positionsToTry.remove(0);
		doNext();
	}

	protected Entity findSurroundingEnemies() {
		Entity surroundingEnemy = ctx.getEntityManager().getEnemyFinder().findEnemyInAttackRange(this);
		if (surroundingEnemy != null
				&& !surroundingEnemy.getPosition().equals(previousPosition)) {
			return surroundingEnemy;
		}
		return null;
	}

	protected boolean enemyInRangeAndAlive() {
		if (this.enemy != null && this.enemy.getLife() > 0
				&& Calculator.inRange(this, this.enemy)) {
			return true;
		}
		return false;
	}

	protected abstract void attack();

	/**
	 * Damage is applied now. The ATTACK event that follows after frequency clears waitForAttack
	 * and asks doNext for the next move.
	 */
	protected void attack(int frequency) {
		changeUnitState(UnitStateDefinitions.ATTACK);
		changeDirection(Direction.getDirection(this.position, enemy.getPosition()));
		makeDamage(getDamage());
		waitForAttack = true;
		ctx.getTaskExecutor().addTask(this, GameEvent.attackEvent, frequency);
	}

	protected void makeDamage(int damage) {
		int range = getFactor(FactorType.RANGE);
		// A range above 2 without a magic sound means a ranged attack: a missile carrying the
		// damage is launched instead of life being reduced here.
		if (range > 2 && !attackSound.containsKey(SoundDefinitions.MAGIC)) {
			if (attackSound.containsKey(SoundDefinitions.SHOT1)) {
				new Missile(ctx, this, enemy, SpecificPack.MISSILES, 0, 22, damage);
			} else {
				if(!LogicGS.isAlphaOrOmega())
					new Missile(ctx, this, enemy, SpecificPack.ARROW, 0, 22, damage);
			}
			if (attackSound.size() > 0)
				ctx.getEffectsManager().playSound(attackSound.keySet().iterator().next());
		} else if (state == UnitStateDefinitions.ATTACK) {
			if (attackSound.containsKey(SoundDefinitions.MAGIC)) {
				Icon magicAnimation = new Icon(ctx, new TextureInfo(
						SpecificPack.MAGIC_ANIMATION1, 0, 32), new V2d(0, 0));
				magicAnimation.getSpriteModel().setAnimateModifier(
						new AnimationModifier(ctx, 150, false));
				((ExUnit) this.enemy).addSpellAnimation(magicAnimation);
			}
			this.enemy.decreaseLife(damage);
			if (this.enemy.getLife() <= 0)
				this.killed(this.enemy);
			if (attackSound != null && !attackSound.isEmpty())
				ctx.getEffectsManager().playSound(attackSound.keySet().iterator().next());
		}
	}

	protected abstract int getDamage();

	protected Entity findEnemy() {
		return ctx.getEntityManager().getEnemyFinder().findEnemyInFindRange(this);
	}

	@Override
	public SpriteModel getSpriteModel() {
		return spriteModel;
	}

	@Override
	public boolean onEvent(Event event) {
		if(getLife()>0)
		{
			// path search finished
			if (event.getEventType() == Event.FOUND_PATH) {
				// Clearing the flag first lets a later doNext request another path.
				waitingForPath = false;
				path = ((FoundPathEvent) event).getPath();
				if (path == null) {
					this.changeUnitState(UnitStateDefinitions.STOP);
					// No path: fall back to the next candidate tile, or drop the goal when none
					// remain.
					if (!positionsToTry.isEmpty()) {
						goToPosition = positionsToTry.remove(0);
					} else {
						goToPosition = null;
					}
					notFoundPath++; 
					// Enemy and walking units that fail more than four times in a row are killed
					// and removed. Others retry after a wait that grows with the failures: the
					// third failure waits 400 plus a random term plus 600, and the count is capped
					// at ten.
					if (notFoundPath > 4 && (getType() == EntityTypeDefinitions.ENEMY_UNIT || getType() == EntityTypeDefinitions.WALKING_UNIT)) { 
						this.setFactor(FactorType.LIFE, 0);
						remove();
					} else { 
						ctx.getTaskExecutor().addTask(this, GameEvent.waitEvent, 400 + RandomGenerator.nextInt(200) + 200 * ((notFoundPath > 10) ? 10 : notFoundPath)); 
					}
					return true;
				}
				notFoundPath=0;  
				// The path's first step must be the unit's own tile; otherwise the path is
				// discarded and the unit stops.
				if(!path.takeStep().equals(getPosition()))
				{
					path=null; 
					changeUnitState(UnitStateDefinitions.STOP);
				}
				doNext();
				return true;
			}
			// movement to the next tile finished
			if (event.getEventType() == Event.MOVE_MODIFIER_FINISHED) {
				moving = false;
				// After each step the enemy is dropped if the finder no longer reports it at this
				// unit's destination, and the path leading to it goes too.
				if (enemy != null && !ctx.getEntityManager().getEnemyFinder().isEnemyAtDestination(this, enemy)) {
					enemy = null;
					path = null;
				}
				// While escapeCounter is above zero enemies are ignored, so the eight steps after
				// goTo run without being pulled into a fight.
				if (escapeCounter > 0)
					escapeCounter--;
				if (escapeCounter == 0) {
					if (enemy == null) {
						enemy = findSurroundingEnemies();
					}
				} else {
					enemy = null;
				}
				doNext();
				return true;
			}
			if (event.getEventType() == GameEvent.WAIT) {
				doNext();
				return true;
			}
			if (event.getEventType() == GameEvent.ATTACK) {
				waitForAttack = false;
				doNext();
				return true;
			}
		}
		// Events not handled here, and all events once the unit is dead, go to the parent.
		return super.onEvent(event);
	}

	protected abstract int getSelectorId();

	/**
	 * Only sets the goal; nothing moves until the next doNext, triggered by a finished step, a
	 * wait or an attack event.
	 */
	public void goTo(V2d to) {
		path = null;
		enemy = null;
		escapeCounter = 8;
		positionsToTry.clear();
		goToPosition = to;
	}

	/**
	 * Clears the route and goals but leaves enemy and any step in progress untouched.
	 */
	public void forceStop() {
		path = null;
		positionsToTry.clear();
		goToPosition = null;
	}

	private void clearStepIcons() {
		for (Icon stepIcon : stepsIcons) {
			ctx.getLayerManager().getGravesLayer().remove(stepIcon);
		}
	}

	private void walk() {
		changeUnitState(UnitStateDefinitions.WALK);
	}

	@Override
	public void stop() {
		changeUnitState(UnitStateDefinitions.STOP);
		// The wait event calls doNext again, so an idle unit keeps polling for enemies.
		ctx.getTaskExecutor().addTask(this, GameEvent.waitEvent,
				400 + RandomGenerator.nextInt(200));
	}

	private void death() {
		changeUnitState(UnitStateDefinitions.DEATH);
	}

	public void changeUnitState(UnitStateDefinitions state) {
		changeUnitState(state, getDirection());
	}

	protected void changeDirection(Direction direction) {
		// Reapplies the current state only when the direction really changes.
		if (this.direction != direction)
			changeUnitState(this.state, direction);
	}

	@Override
	public Direction getDirection() {
		return this.direction;
	}

	@Override
	public UnitState getUnitState() {
		return state;
	}

	@Override
	public int getAnimationFrameLength(UnitState state) {
		return 100;
	}

	@Override
	protected void onDeath() {
		clearStepIcons();
		ctx.getEffectsManager().playSound(SoundDefinitions.DEATH);
		death();
		remove();
	}
	
	@Override
	public boolean isSelected()
	{
		// Selection is tracked only by whether a selector icon exists.
		if(singleSelector!=null)
			return true;
		return false;
	}
	
	@Override
	public void onEntitySelected(ArrayList<Entity> selectedEntities) {
		if(selectedEntities.contains(this))
		{
			addSelector();
		}
		else
			removeSelector();
	}
	
	protected void addSelector()
	{
		// No icon is made when the unit is already selected, when getSelectorId returns -1, or
		// when LogicGS.isAlphaOrOmega() is true.
		if(!isSelected() && getSelectorId() != -1 && !LogicGS.isAlphaOrOmega()){
			
			singleSelector = new Icon(ctx, 
					new TextureInfo(SpecificPack.UI_CONTROLLS2, getSelectorId()), new V2d(0,-8),true);
			
			playables.add(singleSelector);
		}
	}
	
	public void removeSelector()
	{
		playables.remove(singleSelector);
		singleSelector=null;
	}
	
	@Override
	public Path getPath() {
		return path;
	}

	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return entitySubType;
	}

	@Override
	public byte getValidTerrain() {
		return TerrainTypeDefinitions.GROUND.getId();
	}
	
	@Override
	public boolean drawParentFirst() {
		return false;
	}
	
	public int getItemsSpeed(){
		return 0;
	}
	
	@Override
	public WeaponType getWeaponType() {
		return weaponType;
	}
	
	@Override
	public void setTexture(String name, int number, V2d size) {
		textureInfo = new TextureInfo(TexturePack.getTexture(name, size), number);
	}
}
