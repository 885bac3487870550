/*
 * Represents a game unit on screen. It places a sprite from the unit's logical position, switches
 * its animation between stop, walk, attack and death states with a facing direction, and attaches
 * child playables such as the life bar, mana bar, name label, quest, target and state icons, and
 * context-menu buttons. Stop and attack requests that arrive while a position modifier is still
 * moving the sprite are queued in nextState/nextDirection and applied when onEvent receives
 * MOVE_MODIFIER_FINISHED. Clicks reach onEvent, which asks the ContextMenuListener for a menu; the
 * listener answers through displayContextMenu, and the static contextMenuShown flag is shared by
 * every instance. Configuration setters must run before init, which reads them to build the
 * sprite.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.GAME;
import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.MissileType;
import com.pelnonor.logic.ShowLifeBar;
import com.pelnonor.logic.SoundDefinitions;
import com.pelnonor.logic.UnitStateDefinitions;
import com.pelnonor.logic.WeaponType;
import com.pelnonor.logic.WorkType;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.PlayableEntity;
import com.solsadex.game.TexturePack;
import com.solsadex.game.UIHelper;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.event.RemovePlayableEvent;
import com.solsadex.game.event.SpellEndEvent;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.LifeBar;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.model.impl.PositionModifier3;
import com.solsadex.game.view.texture.Direction;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class EntityView extends PlayableEntity implements Runnable {
	protected ManaBar manaBar;
	/**
	 * Every view starts standing still and facing south until a state change arrives.
	 */
	protected UnitState state = UnitStateDefinitions.STOP;
	protected Direction direction = Direction.S;
	/**
	 * Stays null until setAttackSound is called; when set, it is handed to the AnimationModifier
	 * each time the attack state is entered.
	 */
	protected HashMap<Sound, Integer> attackSound = null;
	protected Sound deathSound = SoundDefinitions.DEATH;
	protected Sound stopSound = null;
	private int speed;
	/**
	 * The unit that run() fires a missile at when the attack animation reaches its frame action;
	 * clearTarget resets it.
	 */
	protected EntityView target;
	private String UId;
	protected ArrayList<Button> contextButtons = new ArrayList<Button>();
	protected TextLabel nameLabel;
	private Icon targetIcon;
	
	protected String clanName;
	/**
	 * -1 means no level is known, and updateLabel then leaves the "(level)" part out.
	 */
	protected Integer level = -1;
	/**
	 * -1 keeps the texture's own size; any other value becomes a square requested size in init.
	 */
	protected int resize = -1;
	protected String spec;
	/**
	 * Passed to the AnimationModifier on every entry into the attack state, including the default
	 * -1.
	 */
	protected int pauseTime = -1;
	
	protected Icon questIcon;
	protected MissileType missileType;
	protected V2d viewPosition;
	protected int range;
	protected Icon rangeIcon;
	/**
	 * Non-null while the unit is working; it blocks the queued state at the end of a move and is
	 * resumed after a thrown missile.
	 */
	protected WorkType currentWorkType;
	private String specialCharacters;
	protected ArrayList<String> composition;
	
	/**
	 * Queued by stop() or attack() while the sprite is moving, and applied when the move finishes.
	 */
	private UnitStateDefinitions nextState;
	private Direction nextDirection;
	protected int hpBarMargin = 32;
	protected String animation;
	protected boolean centerTexture = false;
	protected ShowLifeBar showLifeBar = ShowLifeBar.SHOW;
	protected boolean displayOnMiniMap = true;
	private boolean noLabel;
	protected int contextMenuStartRow = 1;
	/**
	 * Static, so one open menu on any entity makes the next click inside any entity close menus
	 * instead of opening another.
	 */
	public static boolean contextMenuShown = false;
	/**
	 * Offset added to the life bar, name label, target icon, click box and context buttons, for
	 * textures whose visual centre is not the sprite origin.
	 */
	protected V2d center;
	/**
	 * Overrides the default hit box of 75% of the sprite size in onEvent.
	 */
	private V2d clickSize;
	/**
	 * Order in this list decides each icon's horizontal slot in updateStateIcons.
	 */
	private ArrayList<Icon> stateIcons = new ArrayList<Icon>();
	protected AnimationsManager animationsManager;
	private ContextMenuListener contextMenuListener;
	protected V2d texturePosition;
	private TextureInfo iconTextureInfo;
	private V2d iconPosition;
	protected boolean walkWithWeapon;
	
	public EntityView(GameContext ctx) {
		super(ctx);
	}
	
	@Override
	public void setId(int id) {
		this.id = id;
	}
	
	@Override
	public void setUniqueId(int uniqueId) {
		this.uniqueId = uniqueId;
	}
	
	
	/**
	 * Builds the sprite and its child playables; position, animationsManager (when animation is
	 * set) and the configuration setters must already be in place. In the non-centred case a
	 * position of (3,4) with view size (64,64) gives (96,128) + (32,32) = (128,160).
	 */
	public void init() {
		if (centerTexture) {
			viewPosition = SpriteModel.toSpriteModelPosition(position);
			// Centred textures are shifted 16 pixels down in every game type except OMEGA; walk
			// applies the same shift, so both must change together.
			if (LogicGS.gameType != GAME.OMEGA) {
				viewPosition.add(0, 16);
			}
		} else {
			viewPosition = V2d.mul(position, 32);
			viewPosition.add(V2d.div(getViewSize(), 2));
		}
		if (texturePosition != null) {
			viewPosition.add(texturePosition);
		}
		// The texture is chosen for the current state, STOP unless something changed it before
		// init.
		textureInfo = getTextureInfo(getUnitState());
		if (textureInfo != null) {
			spriteModel = new SpriteModel(textureInfo, viewPosition);
		} else {
			spriteModel = new SpriteModel(viewPosition);
		}
		
		if (resize != -1) {
			spriteModel.setRequestedSize(new V2d(resize));
		}
		
		if (animation != null) {
			// Several animations may be joined with '&'; "a&b" creates two overlay icons.
			String[] animations = animation.split("&");
			for (int i = 0; i < animations.length; i++) {
				Icon animationPlayable = animationsManager.createAnimation(animations[i]);
				
				playables.add(animationPlayable);
			}
		}
		
		// The life bar is always created, even when hidden, so displayContextMenu can add it later
		// for SHOW_AFTER_CLICK.
		lifeBar = new LifeBar(ctx, 7);
		if (LogicGS.isAlphaOrOmega()) {
			lifeBar.setPosition(new V2d(0, 24));
		} else {
			lifeBar.setPosition(new V2d(0, hpBarMargin));
		}
		
		if (center != null) {
			lifeBar.getSpriteModel().getPosition().add(center);
		}
		// HIDE and SHOW_AFTER_CLICK both leave the bar out of the playables here.
		if (showLifeBar == ShowLifeBar.SHOW) {
			playables.add(lifeBar);
		}
		
		if (iconTextureInfo != null) {
			Icon ic = new Icon(ctx, iconTextureInfo, new V2d(iconPosition));
			playables.add(ic);
		}
	}
	
	public abstract TextureInfo getTextureInfo(UnitState state);

	protected Direction getDirection() {
		return direction;
	}
	
	public UnitState getUnitState() {
		return state;
	}
	
	/**
	 * Unlike changeUnitState, this always restarts the animation from frame 0, even when the state
	 * and direction are unchanged.
	 */
	protected void forceUnitState(UnitState state, Direction direction) {
		this.state = state;
		this.direction = direction;
		spriteModel.setTextureNumber(0);
		spriteModel.setTextureInfo(getTextureInfo(state));
		// A single-frame texture gets no modifiers at all, which also stops any movement in
		// progress.
		if (spriteModel.getTextureInfo().getLength() == 1) {
			spriteModel.setAnimateModifier(null);
			spriteModel.setPositionModifier(null);
		} else {
			// Death plays once and stays on its last frame; every other state loops.
			boolean animationLoop = state == UnitStateDefinitions.DEATH ? false : true;
			// Only walking keeps its position modifier; any other state stops the sprite where it
			// is.
			if (state != UnitStateDefinitions.WALK && spriteModel.getPositionModifier() != null) {
				spriteModel.setPositionModifier(null);
			}
			int frameLength = getAnimationFrameLength(state);
			// A reused modifier has its frame action and sound cleared so that an earlier attack's
			// missile trigger or sound does not carry into this state.
			if (spriteModel.getAnimationModifier() == null) {
				spriteModel.setAnimateModifier(new AnimationModifier(ctx, frameLength, animationLoop));
			} else {
				((AnimationModifier)spriteModel.getAnimationModifier()).setFrameDuration(frameLength);
				((AnimationModifier)spriteModel.getAnimationModifier()).setLoop(animationLoop);
				((AnimationModifier)spriteModel.getAnimationModifier()).setFrameAction(-1, null);
				((AnimationModifier)spriteModel.getAnimationModifier()).setNullSound();
			}
			if (state == UnitStateDefinitions.ATTACK) {
				if (attackSound != null) {
					((AnimationModifier)spriteModel.getAnimationModifier()).setSound(attackSound);
				}
				
				((AnimationModifier)spriteModel.getAnimationModifier()).setPauseTime(pauseTime);
				// The frame action calls run() halfway through the attack, so an 8-frame attack
				// fires its missile on frame 4; DEFAULT missiles fire none.
				if (missileType != MissileType.DEFAULT) {
					((AnimationModifier)spriteModel.getAnimationModifier()).setFrameAction(spriteModel.getTextureInfo().getLength() / 2, this);
				}
			}
		}
	}
	
	/**
	 * Skips the call when nothing changed, so repeated identical requests do not restart the
	 * running animation.
	 */
	protected void changeUnitState(UnitState state, Direction direction) {
		if (this.state != state || this.direction != direction) {
			if (getId() < 10 && state == UnitStateDefinitions.ATTACK) {
				L.d(this, "attack!");
			}
			forceUnitState(state, direction);
		}
	}

	/**
	 * Every state lasts 100 ms per frame here; subclasses can override it per state.
	 */
	public int getAnimationFrameLength(UnitState state) {
		return 100;
	}
	
	/**
	 * Moves the unit to a new logical position, either animating the step or jumping straight
	 * there.
	 */
	public void walk(V2d position) {
		// Walking ends any work, so a queued state is applied when this move finishes.
		currentWorkType = null;
		// Steps longer than 2 are drawn as a jump: moving from (5,5) to (6,6) walks, while moving
		// to (9,5) jumps without animation.
		boolean teleport = Calculator.calcDistance(this.position, position) > 2;
		Direction direction = Direction.getDirection(this.position, position);
		this.position = position;
		V2d newPosition = SpriteModel.toSpriteModelPosition(position);
		if (LogicGS.gameType != GAME.OMEGA) {
			newPosition.add(0, 16);
		}
		if (!teleport) {
			// The state is changed before the modifier is set because forceUnitState may clear the
			// position modifier, for example on a single-frame texture.
			changeUnitState(UnitStateDefinitions.WALK, direction);
			spriteModel.setPositionModifier(new PositionModifier3(newPosition, speed, this, ctx));
		} else {
			spriteModel.setPositionModifier(null);
			changeUnitState(UnitStateDefinitions.STOP, direction);
			spriteModel.setPosition(newPosition);
		}
		viewPosition = newPosition;
	}

	/**
	 * While a move is running, the stop is queued and applied when the move finishes.
	 */
	public void stop() {
		if (spriteModel.getPositionModifier() == null) {
			changeUnitState(UnitStateDefinitions.STOP, direction);
		} else {
			nextState = UnitStateDefinitions.STOP;
			nextDirection = direction;
		}
	}

	/**
	 * Like stop(), an attack during a move is deferred so the walk animation is not cut off
	 * mid-step.
	 */
	public void attack(Direction direction) {
		if (spriteModel.getPositionModifier()  == null) {
			if (getId() < 10) {
				L.d(this, "change unit state attack");
			}
			changeUnitState(UnitStateDefinitions.ATTACK, direction);
		} else {
			nextState = UnitStateDefinitions.ATTACK;
			nextDirection = direction;
		}
	}

	/**
	 * The dead unit moves from the units layer to the graves layer, and a RemovePlayableEvent is
	 * scheduled that returns to onEvent after GS.DEATH_TIME to take it off the graves layer.
	 */
	public void death(boolean playSound) {
		clearConextButtons();
		if (playSound) {
			ctx.getEffectsManager().playSound(deathSound);
		}
		changeUnitState(UnitStateDefinitions.DEATH, direction);
		playables.remove(lifeBar);
		if (targetIcon != null) {
			playables.remove(targetIcon);
		}
		ctx.getLayerManager().getUnitsLayer().remove(this);
		if (getSpriteModel() != null) {
			ctx.getLayerManager().getGravesLayer().addPlayable(this);
			ctx.getTaskExecutor().addTask(this, new RemovePlayableEvent(this), GS.DEATH_TIME);
		}
	}
	
	@Override
	public boolean onEvent(Event event) {
		if (event.getEventType() == Event.REMOVE_PLAYABLE) {
			ctx.getLayerManager().getGravesLayer().remove(((RemovePlayableEvent)event).getPlayable());
			
			return true;
		} else if (event.getEventType() == GameEvent.SPELL_END) {
			Playable icon = ((SpellEndEvent)event).getAnimation();
			playables.remove(icon);
			
			if (stateIcons.contains(icon)) {
				stateIcons.remove(icon);
				updateStateIcons();
			}
			
			return true;
		} else if (event.getEventType() == Event.SINGLE_CLICK) {
			for (int i = 0; i < contextButtons.size(); i++) {
				// Button positions are relative to the sprite, so the sprite position is added
				// before hit-testing; the first button hit consumes the click.
				V2d pos = V2d.add(contextButtons.get(i).getSpriteModel().getPosition(), getSpriteModel().getPosition());
				if (Calculator.contains(pos, contextButtons.get(i).getSpriteModel().getRequestedSize(), ((UIEvent)event).getShiftedPosition())) {
					contextButtons.get(i).click();
					return true;
				}
			}
			
			
			// With no texture, the view size stands in for the sprite size. The hit box is 75% of
			// it, so 64x64 gives 48x48.
			V2d size = spriteModel.getTextureInfo() != null ? spriteModel.getRequestedSize() : getViewSize();
			V2d currentClickSize = new V2d((int) (size.getX() * 0.75), 
					(int) (size.getY() * 0.75));
			
			V2d spritePosition = spriteModel.getPosition();
			if (center != null) {
				spritePosition = V2d.add(spritePosition, center);
			}
			
			if (clickSize != null) {
				currentClickSize = clickSize;
			}
			
			if (Calculator.contains(spritePosition, currentClickSize, ((UIEvent)event).getShiftedPosition())) {
				// A click on the entity opens its menu only when none is shown anywhere; otherwise
				// it closes this one and returns false so the click is not consumed.
				if (!EntityView.contextMenuShown) {
					showContextMenu();
					return true;
				} else {
					clearConextButtons();
					return false;
				}
			}
			// A click elsewhere closes this entity's menu and is left unconsumed so other entities
			// can handle it.
			clearConextButtons();
			return false;
		} else if (event.getEventType() == Event.MOVE_MODIFIER_FINISHED) {
			// A queued state is dropped into place only when no work is running; while working,
			// nextState stays queued.
			if (nextState != null) {
				if (currentWorkType == null) {
					changeUnitState(nextState, nextDirection);
					nextState = null;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * A value of -1 hides the bar instead of setting it.
	 */
	public void changeLife(int life) {
		if (lifeBar != null) {
			if (life == -1) {
				playables.remove(lifeBar);
			} else {
				lifeBar.setLife(life);
			}
		}
	}

	@Override
	public int getLife() {
		if (lifeBar != null) {
			return lifeBar.getLife();
		} else {
			return 0;
		}
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}
	
	@Override
	public void run() {
		if (target != null) {
			new Missile(ctx, this, target, LogicGS.MISSILE_SPEED, missileType);
		}
	}
	
	/**
	 * FISH, KNIFE and AXE are thrown at once at speed 16 with a single non-looping attack facing
	 * the missile. At the last frame the unit resumes its earlier work, or its earlier state and
	 * direction. Any other non-DEFAULT type is stored for later attacks fired by run(), and
	 * DEFAULT leaves the stored type unchanged.
	 */
	public void setTarget(EntityView target, MissileType currentMissileType) {
		this.target = target;
		if (currentMissileType == MissileType.FISH || currentMissileType == MissileType.KNIFE ||
				currentMissileType == MissileType.AXE) {
			Missile missile = new Missile(ctx, this, target, 16, currentMissileType);
			final UnitState currentState = state;
			final Direction currentDirection = getDirection();
			// If the unit is already attacking in that direction this call does nothing, and the
			// existing modifier is adjusted below.
			changeUnitState(UnitStateDefinitions.ATTACK, missile.getDirection());
			
			((AnimationModifier)spriteModel.getAnimationModifier()).setLoop(false);
			((AnimationModifier)spriteModel.getAnimationModifier()).setFrameAction(getSpriteModel().getTextureInfo().getLength(), new Runnable() {
				@Override
				public void run() {
					if (currentWorkType != null) {
						startWorking(currentWorkType, currentDirection);
					} else {
						changeUnitState(currentState, currentDirection);
					}
				}
			});
		} else if (currentMissileType != MissileType.DEFAULT) {
			missileType = currentMissileType;
		}
	}

	@Override
	public void remove() {
		super.remove();
		clearConextButtons();
		playables.remove(lifeBar);
		if (getSpriteModel().getTextureInfo() != null) {
			ctx.getLayerManager().getUnitsLayer().remove(this);
		} else {
			ctx.getLayerManager().getForegroundLayer().remove(this);
		}
	}

	/**
	 * Id 6 maps to "flames"; any other id builds a name such as "magic_animation3". A positive
	 * spellTime, given in seconds, ends the effect through a SpellEndEvent after spellTime * 1000
	 * ms. Zero or less removes it after one pass of its animation.
	 */
	public void castSpell(int animationId, int spellTime) {
		final Icon magicAnimation = animationsManager.createAnimation(animationId == 6 ? "flames" : 
			"magic_animation" + String.valueOf(animationId));
		if (magicAnimation != null) {
			if (spellTime > 0) {
				ctx.getTaskExecutor().addTask(this, new SpellEndEvent(magicAnimation), spellTime * 1000);
			} else {
				AnimationModifier animationModifier = ((AnimationModifier)magicAnimation.getSpriteModel().getAnimationModifier());
				animationModifier.setFrameAction(magicAnimation.getSpriteModel().getTextureInfo().getLength(),
						new Runnable() {
							@Override
							public void run() {
								playables.remove(magicAnimation);
							}
						});
			}
			playables.add(magicAnimation);
		}
	}

	@Override
	public boolean drawParentFirst() {
		return false;
	}

	public void castingSpell() {
	}

	@Override
	public boolean isSelected() {
		return false;
	}

	@Override
	public EntityType getType() {
		return null;
	}

	@Override
	public void copy(Entity initialEntity) {
	}

	@Override
	public ArrayList<EntityType> getEnemyType() {
		return null;
	}

	@Override
	public byte getValidTerrain() {
		return 0;
	}

	public WeaponType getWeaponType() {
		return WeaponType.SWORD;
	}
	
	public boolean isWoman() {
		return false;
	}

	/**
	 * The mana is clamped to the maximum, so (120, 100) shows 100. A maxMana of zero or less does
	 * nothing, and no bar is created then. The bar is created lazily at y = 36.
	 */
	public void setMana(int mana, int maxMana) {
		if (mana > maxMana) {
			mana = maxMana;
		}
		
		if (maxMana > 0) {
			if (manaBar == null) {
				manaBar = new ManaBar(ctx, maxMana);
				manaBar.setPosition(new V2d(0, 36));
				playables.add(manaBar);
			} 
			manaBar.setMaxMana(maxMana);
			manaBar.setMana(mana);
		}
	}
	
	public void setAnimationManager(AnimationsManager animationsManager) {
		this.animationsManager = animationsManager;
	}

	public String getUId() {
		return UId;
	}
	
	/**
	 * Each call flips the target marker on or off.
	 */
	public void switchTargetIcon() {
		if (targetIcon == null) {
			targetIcon = new Icon(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.TARGET), center != null ? center : new V2d(0, 0), true);
			playables.add(targetIcon);
		} else {
			playables.remove(targetIcon);
			targetIcon = null;
		}
	}

	public String getClanName() {
		return clanName;
	}
	
	public String getLabel() {
		return nameLabel.getText();
	}
	
	public void setLabelColor(int color) {
		if (nameLabel != null) {
			nameLabel.setColor(color);
		}
	}
	
	public void setClanName(String clanName) {
		this.clanName = clanName;
		updateLabel();
	}
	
	public void setUId(String UId) {
		this.UId = UId;
		updateLabel();
	}

	public void setLevel(int level) {
			this.level = level;
			updateLabel();
	}
	
	public void setSpecialCharacters(String specialCharacters) {
		this.specialCharacters = specialCharacters;
		updateLabel();
	}

	/**
	 * Builds "[clan] UId(level)special" from whichever parts are set; clan "K", UId "hero", level
	 * 5 and special "*" give "[K] hero(5)*". After hideLabel the label is never rebuilt.
	 */
	protected void updateLabel() {
		if (noLabel) {
			return;
		}
		
		String label = "";
		if (UId != null) {
			label = UId;
		}
		if (level != -1) {
			label += "(" + level + ")";
		}
		if (clanName != null) {
			label = "[" + clanName + "] " + label;
		}
		if (specialCharacters != null) {
			label += specialCharacters;
		}
		// The first call creates the label. Under SHOW_AFTER_CLICK it stays out of the playables
		// until displayContextMenu adds it.
		if (nameLabel == null) {
			TextInfo textInfo = new TextInfo(label, 
					LogicGS.isAlphaOrOmega() ? 12 : 20, 
							-1, LogicGS.isAlphaOrOmega() ? LogicGS.getDefaultBoldFont() : LogicGS.getDefaultFont());
			textInfo.setAlign(TextAlign.CENTER);
			nameLabel = new TextLabel(ctx, textInfo, new V2d(0, LogicGS.isAlphaOrOmega() ? -14 : -28));
			nameLabel.getSpriteModel().setShiftable(true);
			nameLabel.getSpriteModel().setContainsRelativePositioning(true);
			if (center != null) {
				nameLabel.getSpriteModel().getPosition().add(center);
			}
			if (showLifeBar != ShowLifeBar.SHOW_AFTER_CLICK) {
				playables.add(nameLabel);
			}
		} else if (nameLabel != null) {
			nameLabel.setText(label, nameLabel.getColor());
		}
	}
	
	public void hideLabel() {
		playables.remove(nameLabel);
		noLabel = true;
	}

	/**
	 * In ALPHA/OMEGA games, building, mining and felling reuse the attack animation. Otherwise
	 * each work type loads a direction-specific texture pack into the existing textureInfo and
	 * gives it its own modifier. Unknown types clear currentWorkType.
	 */
	public void startWorking(WorkType workType, Direction direction) {
		this.direction = direction;
		currentWorkType = workType;
		if (LogicGS.isAlphaOrOmega()) {
			if (workType == WorkType.BUILDING || workType == WorkType.MINING || workType == WorkType.FELLING) {
				forceUnitState(UnitStateDefinitions.ATTACK, direction);
			} else if (workType == WorkType.FINISHED) {
				forceUnitState(UnitStateDefinitions.STOP, direction);
			} else {
				currentWorkType = null;
			}
		} else {
			if (workType == WorkType.MINING) {
				// The texture name ends with the facing, so each direction has its own pack; the
				// textureInfo object is changed in place.
				TexturePack texture = TexturePack.getTexture("Mining/mining_" + getDirection().getDirectionName(), V2d.V96);
				textureInfo.setTexture(texture, 0, 13);
				spriteModel.setTextureInfo(textureInfo);
				spriteModel.setAnimateModifier(new AnimationModifier(ctx, 100, SoundDefinitions.SWORD2, 7));
			} else if (workType == WorkType.FELLING) {
				TexturePack texture = TexturePack.getTexture("Felling/felling_" + getDirection().getDirectionName(), V2d.V128);
				textureInfo.setTexture(texture, 0, 13);
				spriteModel.setTextureInfo(textureInfo);
				spriteModel.setAnimateModifier(new AnimationModifier(ctx, 100, SoundDefinitions.CHOP, 7));
			} else if (workType == WorkType.BUILDING) {
				TexturePack texture = TexturePack.getTexture("Building/building_" + getDirection().getDirectionName(), V2d.V96);
				textureInfo.setTexture(texture, 0, 9);
				spriteModel.setTextureInfo(textureInfo);
				spriteModel.setAnimateModifier(new AnimationModifier(ctx, 100, SoundDefinitions.SWORD2, 7));
			} else if (workType == WorkType.FISHING) {
				TexturePack texture = TexturePack.getTexture("Fishing/fishing_" + getDirection().getDirectionName(), V2d.V96);
				textureInfo.setTexture(texture, 0, 13);
				spriteModel.setTextureInfo(textureInfo);
				AnimationModifier animationModifier = new AnimationModifier(ctx, 100);
				spriteModel.setAnimateModifier(animationModifier);
				// Fishing pauses 5000 ms between animation cycles and has no sound.
				animationModifier.setPauseTime(5000);
			} else if (workType == WorkType.FINISHED) {
				forceUnitState(UnitStateDefinitions.STOP, direction);
				currentWorkType = null;
			} else {
				currentWorkType = null;
			}
		}
	}
	
	public boolean hasLifeBar() {
		return playables.contains(lifeBar);
	}
	
	public boolean showOnMiniMap() {
		return displayOnMiniMap;
	}

	/**
	 * Needs a public constructor taking GameContext in every subclass. Only configuration is
	 * copied, never runtime state such as position, life or labels, and null is returned after a
	 * failure. Texture infos get fresh objects because startWorking changes textureInfo in place;
	 * center, clickSize and composition stay shared by reference.
	 */
	@Override
	public EntityView clone() {
		try {
			EntityView entity = getClass().getConstructor(GameContext.class).newInstance(ctx);
			entity.spec = spec;
			entity.size = size;
			entity.viewSize = viewSize;
			entity.composition = composition;
			entity.hpBarMargin = hpBarMargin;
			entity.showLifeBar = showLifeBar;
			entity.displayOnMiniMap = displayOnMiniMap;
			entity.centerTexture = centerTexture;
			entity.center = center;
			entity.clickSize = clickSize;
			entity.animationsManager = animationsManager;
			
			if (textureInfo != null) {
				entity.textureInfo = new TextureInfo(textureInfo.getPack(), textureInfo.getPosition(), textureInfo.getLength());
			}
			entity.animation = animation;
			if (iconTextureInfo != null) {
				entity.iconTextureInfo = new TextureInfo(iconTextureInfo.getPack(), iconTextureInfo.getPosition(), iconTextureInfo.getLength());
				entity.iconPosition = iconPosition;
			}
			return entity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	public String getSpec() {
		return spec;
	}
	
	public void setSpec(String spec) {
		this.spec = spec;
	}
	
	public void setViewSize(V2d size) {
		this.viewSize = size;
	}
	
	/**
	 * true shows a question icon, reusing an existing quest icon by retexturing it; false removes
	 * the icon.
	 */
	public void setQuestReady(boolean ready) {
		if (ready) {
			if (questIcon == null) {
				questIcon = new Icon(ctx, new TextureInfo(RpgPack.UI_ICONS, RpgCategory.QUESTION), new V2d(0, 
						LogicGS.isAlphaOrOmega() ? 34 : 48));
				playables.add(questIcon);
			} else {
				questIcon.setTexture(new TextureInfo(RpgPack.UI_ICONS, RpgCategory.QUESTION));
			}
		} else {
			playables.remove(questIcon);
			questIcon = null;
		}
	}
	
	/**
	 * Always replaces any quest icon with a new exclamation icon.
	 */
	public void setQuestLevel() {
		if (questIcon != null) {
			playables.remove(questIcon);
		}
		
		questIcon = new Icon(ctx, new TextureInfo(RpgPack.UI_ICONS, RpgCategory.EXCLAMATION), new V2d(0, 
				LogicGS.isAlphaOrOmega() ? 34 : 48));
		playables.add(questIcon);
	}
	
	public int getSpeed() {
		return speed;
	}

	public void setRange(int range) {
		this.range = range;
	}
	
	/**
	 * Returns true only when the range icon is newly added. Its size is range * 32 * 2 plus the
	 * view width, so range 3 with width 64 gives 256.
	 */
	protected boolean showRange() {
		if (range > 0 && !playables.contains(rangeIcon)) {
			rangeIcon = new Icon(ctx, new TextureInfo(RpgPack.TOWER_RANGE, 0), V2d.V0);
			rangeIcon.getSpriteModel().setRequestedSize(new V2d(range * 32 * 2 + getViewSize().getX()));
			playables.add(rangeIcon);
			return true;
		}
		return false;
	}

	public void changeTexture(int textureNumber) {
		getSpriteModel().setTextureNumber(textureNumber);
	}
	
	public void setTexture(String name, int number, V2d size) {
		// Names under "skeleton/" are ignored unless GS.EDITOR is set.
		if (!name.startsWith("skeleton/") || GS.EDITOR) {
			textureInfo = new TextureInfo(TexturePack.getTexture(name, size), number);
		}
	}
	
	public void setAnimation(String animation) {
		this.animation = animation;
	}

	public void setTextureCentered(boolean centerTexture) {
		this.centerTexture = centerTexture;
	}

	public void setShowLifeBar(ShowLifeBar showLifeBar) {
		this.showLifeBar = showLifeBar;
	}
	
	public void setShowOnMiniMap(boolean b) {
		this.displayOnMiniMap = b;
	}

	public void setCenter(V2d center) {
		this.center = center;
	}
	
	public V2d getCenter() {
		return center;
	}
	
	public void setClickSize(V2d clickSize) {
		this.clickSize = clickSize;
	}

	public void setTexturePosition(V2d texturePosition) {
		this.texturePosition = texturePosition;
	}
	
	/**
	 * Replaces any earlier attack sound; the name is upper-cased before lookup, so "sword2"
	 * selects SWORD2.
	 */
	public void setAttackSound(String val) {
		attackSound = new HashMap<Sound, Integer>();
		attackSound.put(SoundDefinitions.valueOf(val.toUpperCase()), 10);
	}

	public void hideLifeBar() {
		playables.remove(lifeBar);
	}

	/**
	 * A positive showTime, in seconds, removes the icon through a SpellEndEvent. Otherwise the
	 * icon leaves the playables after one animation pass, and a SpellEndEvent after 800 ms also
	 * drops it from stateIcons and re-lays out the rest.
	 */
	public void showStateIcon(int iconId, int showTime) {
		final Icon animation = animationsManager.createAnimation("state" + String.valueOf(iconId));
		if (animation != null) {
			if (showTime > 0) {
				ctx.getTaskExecutor().addTask(this, new SpellEndEvent(animation), 
						showTime * 1000);
			} else {
				AnimationModifier animationModifier = ((AnimationModifier)animation.getSpriteModel().getAnimationModifier());
				animationModifier.setFrameAction(animation.getSpriteModel().getTextureInfo().getLength(),
						new Runnable() {
							@Override
							public void run() {
								playables.remove(animation);
							}
						});
				ctx.getTaskExecutor().addTask(this, new SpellEndEvent(animation), 
						800L);
			}
			playables.add(animation);
			stateIcons.add(animation);
			updateStateIcons();
		}
	}
	
	/**
	 * Lays icons in a centred row 20 apart at y = 38. Three icons: -3/2 truncates to -1, giving x
	 * = -20, 0 and 20. Two icons: -20 plus the half-step 10 gives -10 and 10.
	 */
	private void updateStateIcons() {
		int h = 38;
		int w = 20;
		for (int i = 0; i < stateIcons.size(); i++) {
			int x = -stateIcons.size() / 2 * w + i * w;
			if (stateIcons.size() % 2 == 0) {
				x += w / 2;
			}
			
			stateIcons.get(i).setPosition(new V2d(x, h));
		}
	}

	public void setIcon(String iconTextureName, int textureNumber, V2d textureSize, V2d texturePosition) {
		iconTextureInfo = new TextureInfo(TexturePack.getTexture(iconTextureName, textureSize), textureNumber);
		iconPosition = texturePosition;
	}

	public void setContextMenuListener(ContextMenuListener contextMenuListener) {
		this.contextMenuListener = contextMenuListener;
	}
	
	/**
	 * Needs a listener; the listener answers by calling displayContextMenu.
	 */
	protected void showContextMenu() {
		contextMenuListener.getContextMenu(this);
	}

	/**
	 * spacing is the icon width divided by about 1.067, so 64 gives 60. One button sits at (0,
	 * spacing * contextMenuStartRow), two sit at (-spacing/2, spacing) and (spacing/2, spacing),
	 * and three or more fill rows of three columns (-1, 0, 1) starting at contextMenuStartRow.
	 * Units near the bottom edge get the whole menu moved up by 3.5 spacings.
	 */
	public void displayContextMenu(ArrayList<Integer> menu, V2d visibleMapSize, V2d mapPixelSize) {
		if (showRange() || menu.size() > 0) {
			EntityView.contextMenuShown = true;
		}
		
		boolean hasLifeBar = playables.contains(lifeBar);
		if (!hasLifeBar && showLifeBar == ShowLifeBar.SHOW_AFTER_CLICK) {
			playables.add(nameLabel);
			playables.add(lifeBar);
		}
		
		V2d iconSize = new V2d(UIHelper.calculateIconSize(visibleMapSize));
		if (LogicGS.isAlphaOrOmega()) {
			iconSize.mul(0.7);
		}
		int spacing = (int)(iconSize.getX() / 1.0666666);
		int offsetY = 0;
		if (position.getY() > mapPixelSize.getY() / 32 - 5) {
			offsetY = (int) (-3.5 * spacing);
		}
		int row = contextMenuStartRow;
		int col = -1;
		for (int i = 0; i < menu.size(); i++) {
			V2d pos = new V2d(0, spacing * row);
			if (menu.size() > 1) {
				if (menu.size() == 2) {
					pos = new V2d((i == 0 ? -spacing: spacing) / 2, spacing);
				} else {
					pos = new V2d(spacing * col, spacing * row);
					col++;
					if (col == 2) {
						col = -1;
						row++;
					}
				}
			}
			if (offsetY != 0) {
				pos.setY(pos.getY() + offsetY);
			}
			
			if (center != null) {
				pos.add(center);
			}
				
			final int actionId = menu.get(i);
			final Button actionButton = new Button(ctx, new TextureInfo(RpgPack.CONTEXT_BUTTONS, actionId), pos, true);
			addContextButton(actionButton, iconSize);
			actionButton.setOnClickListener(new OnClickListener() {
				@Override
				public boolean onClick() {
					// The listener performs the action first, and the menu is then closed.
					contextMenuListener.execute(EntityView.this, actionId);
					clearConextButtons();
					return true;
				}
			});
		}
	}

	/**
	 * Relative positioning makes the button follow the sprite, which matches how onEvent adds the
	 * sprite position when hit-testing.
	 */
	protected void addContextButton(Button button, V2d iconSize) {
		button.getSpriteModel().setContainsRelativePositioning(true);
		playables.add(button);
		contextButtons.add(button);
		button.getSpriteModel().setRequestedSize(iconSize);
	}

	/**
	 * Resets the shared flag only when this entity actually had buttons or a shown range icon, so
	 * clearing an entity without a menu leaves another entity's open menu marked as shown.
	 */
	protected void clearConextButtons() {
		if (!contextButtons.isEmpty()) {
			for (int i = 0; i < contextButtons.size(); i++) {
				playables.remove(contextButtons.get(i));
			}
			contextButtons.clear();
			EntityView.contextMenuShown = false;
		}
		if (rangeIcon != null) {
			if (playables.remove(rangeIcon)) {
				EntityView.contextMenuShown = false;
			}
			rangeIcon = null;
		}
	}

	public void clearTarget() {
		target = null;
	}

	/**
	 * Without a listener no position counts as near.
	 */
	public boolean isNearHero(V2d position) {
		if (contextMenuListener != null) {
			return contextMenuListener.isNearHero(position);
		} else {
			return false;
		}
	}

	public void setWalkWithWeapon(boolean state) {
		walkWithWeapon = state;
	}
}
