/*
 * Holds one template spell per item id, creates working copies for casting, and ends them through
 * delayed spell end events that it receives itself. Each cast adds an animated icon to the target
 * and changes the target's life or a factor, scaled by the caster's MAX_MANA factor. It then
 * schedules a SpellEndEvent on the target's task executor with SpellManager as the handler.
 * onEvent calls finish(false) on that spell, which removes the icon and undoes any factor change.
 * activeSpells tracks spells that were cast and not yet finished, so release() can end them all at
 * once.
 */
package com.solsadex.game;

import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.SpecificFactors;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.event.SpellEndEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SpellManager extends Playable {

	/**
	 * Spell templates keyed by item id; filled only in the constructor and read by getSpell and
	 * createSpell.
	 */
	HashMap<Integer, Spell> spells = new HashMap<Integer, Spell>();
	/**
	 * Spells whose castSpell has run and whose finish(false) has not; the armor and slow spells
	 * check membership here so their undo step runs once.
	 */
	ArrayList<Spell> activeSpells = new ArrayList<Spell>();

	public SpellManager(ItemManager itemManager) {
		super(null);
		// When isAlphaOrOmega is true the constructor stops here, so the map stays empty and
		// getSpell returns null for every id.
		if (LogicGS.isAlphaOrOmega()) {
			return;
		}
		spells.put(203, new GroundFlowYellow());
		spells.put(90, new GroundFlowGreen());
		spells.put(91, new ArmorAura());
		spells.put(92, new HealAura());
		spells.put(94, new SlowSpell());

		Iterator<Map.Entry<Integer, Spell>> it = spells.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Spell> entry = it.next();
			Item item = itemManager.createItemById(entry.getKey());
			// A spell whose item is null or does not exist stays in the map but gets no init call
			// here.
			if (item != null && item.exists()) {
				entry.getValue().init(entry.getKey(),
						item.getParam(ItemParam.MANA));
			}
		}
	}

	public Spell getSpell(int id) {
		return spells.get(id);
	}

	/**
	 * Copies the template for id with clone and inits the copy with the template's id and mana
	 * cost, so target and state set during a cast live on the copy. An unknown id gives a null
	 * template, the clone call then throws, and the method prints the trace and returns null.
	 */
	public Spell createSpell(int id) {
		try {
			Spell spellSkeleton = spells.get(id);
			Spell spell = (Spell) spellSkeleton.clone();
			spell.init(spellSkeleton.getId(), spellSkeleton.getManaCost());
			return spell;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean onEvent(Event event) {
		// 115: spell end event
		if (event.getEventType() == GameEvent.SPELL_END) {
			// finish(false) also removes the spell from activeSpells; the method returns true only
			// for SPELL_END events.
			SpellEndEvent se = (SpellEndEvent) event;
			se.getSpell().finish(false);
			return true;
		}
		return false;
	}

	public void release() {
		// finish(true) leaves activeSpells unchanged, so indexing stays valid during the loop, and
		// the list is cleared in one step afterward.
		for (int i = 0; i < activeSpells.size(); i++) {
			activeSpells.get(i).finish(true);
		}
		activeSpells.clear();
	}

	/**
	 * Base for every spell here: castSpell registers the spell and remembers the target, and
	 * finish removes the spell's icon from that target. Subclasses call super.castSpell first and
	 * then set magicAnimation.
	 */
	private class AnimatedSpell extends Spell {
		protected Icon magicAnimation;
		protected PlayableEntity entity;

		@Override
		public long castSpell(PlayableEntity caster, PlayableEntity entity,
				int targetCount) {
			activeSpells.add(this);
			this.entity = entity;
			return 0;
		}

		@Override
		public void finish(boolean exit) {
			// In the code here only release() passes true, and it clears the list itself after its
			// loop.
			if (!exit) {
				activeSpells.remove(this);
			}
			entity.getContainedPlayables().remove(magicAnimation);
		}
	}

	private class GroundFlowYellow extends AnimatedSpell {

		@Override
		public long castSpell(PlayableEntity caster, PlayableEntity entity,
				int targetCount) {
			super.castSpell(caster, entity, targetCount);
			magicAnimation = new Icon(entity.getGameContext(), new TextureInfo(
					SpecificPack.MAGIC_ANIMATION1, 0, 32), new V2d(0, 0));
			magicAnimation.getSpriteModel().setAnimateModifier(
					new AnimationModifier(entity.getGameContext(), 150, false));
			entity.addPlayable(magicAnimation);
			// Damage is round(30 * (1 + MAX_MANA / 20)), split over targets with integer division:
			// a factor of 10 gives 45, and with 2 targets each takes 22.
			int dmg = (int) Math.round(30 * (1 + caster
					.getFactor(SpecificFactors.MAX_MANA) / 20.0));
			entity.decreaseLife(dmg / targetCount);
			checkIfKilled(entity);
			// The end task fires after 32 * 150, matching the 32 in the texture info and the 150
			// given to the animation modifier; the same value is returned to the caller.
			entity.getGameContext()
					.getTaskExecutor()
					.addTask(SpellManager.this, new SpellEndEvent(this),
							32 * 150);
			return 32 * 150;
		}

	}

	private class GroundFlowGreen extends AnimatedSpell {

		@Override
		public long castSpell(PlayableEntity caster, PlayableEntity entity,
				int targetCount) {
			super.castSpell(caster, entity, targetCount);
			magicAnimation = new Icon(entity.getGameContext(), new TextureInfo(
					SpecificPack.MAGIC_ANIMATION2, 0, 32), new V2d(0, 0));
			magicAnimation.getSpriteModel().setAnimateModifier(
					new AnimationModifier(entity.getGameContext(), 150, false));
			entity.addPlayable(magicAnimation);
			// Same formula as the yellow flow with base 50: a factor of 10 gives 75 before
			// division by targetCount.
			int dmg = (int) Math.round(50 * (1 + caster
					.getFactor(SpecificFactors.MAX_MANA) / 20.0));
			entity.decreaseLife(dmg / targetCount);
			checkIfKilled(entity);
			entity.getGameContext()
					.getTaskExecutor()
					.addTask(SpellManager.this, new SpellEndEvent(this),
							32 * 150);
			return 32 * 150;
		}

	}

	private class SlowSpell extends AnimatedSpell {
		/**
		 * Set only when speed was actually lowered, so finish restores only what castSpell took.
		 */
		private boolean casted = false;

		@Override
		public long castSpell(PlayableEntity caster, PlayableEntity entity,
				int targetCount) {
			super.castSpell(caster, entity, targetCount);
			magicAnimation = new Icon(entity.getGameContext(), new TextureInfo(
					SpecificPack.MAGIC_ANIMATION5, 0, 16), new V2d(0, -10));
			magicAnimation.getSpriteModel().setAnimateModifier(
					new AnimationModifier(entity.getGameContext(), 150, true));
			entity.addPlayable(magicAnimation);
			// Speed drops by 2 only when it is above 1, so a target at speed 1 or less keeps its
			// speed.
			if (entity.getFactor(SpecificFactors.SPEED) > 1) {
				casted = true;
				entity.changeFactor(SpecificFactors.SPEED, -2);
			}
			entity.getGameContext()
					.getTaskExecutor()
					.addTask(SpellManager.this, new SpellEndEvent(this), 30000);
			return 30000;
		}

		@Override
		public boolean isForEnemies() {
			return true;
		}

		@Override
		public void finish(boolean exit) {
			// After the first finish(false) the spell is no longer in activeSpells, so later calls
			// skip the speed restore.
			if (SpellManager.this.activeSpells.contains(this)) {
				super.finish(exit);// finish() can be called more than once
				if (casted) {
					entity.changeFactor(SpecificFactors.SPEED, +2);
				}
			}
		}
	}

	private class HealAura extends AnimatedSpell {

		@Override
		public long castSpell(PlayableEntity caster, PlayableEntity entity,
				int targetCount) {
			super.castSpell(caster, entity, targetCount);
			magicAnimation = new Icon(entity.getGameContext(), new TextureInfo(
					SpecificPack.MAGIC_ANIMATION3, 0, 16), new V2d(0, -26));
			magicAnimation.getSpriteModel().setAnimateModifier(
					new AnimationModifier(entity.getGameContext(), 150, true));
			entity.addPlayable(magicAnimation);
			// The heal uses the damage formula with base 50; there is no kill check here because
			// life only rises.
			int hpChange = (int) Math.round(50 * (1 + caster
					.getFactor(SpecificFactors.MAX_MANA) / 20.0));
			entity.increaseLife(hpChange / targetCount);
			entity.getGameContext()
					.getTaskExecutor()
					.addTask(SpellManager.this, new SpellEndEvent(this),
							32 * 150);
			return 32 * 150;
		}

		@Override
		public boolean isForEnemies() {
			return false;
		}
	}

	private class ArmorAura extends AnimatedSpell {

		/**
		 * Stored so finish subtracts exactly what was added, even if the caster's MAX_MANA factor
		 * changes in the meantime.
		 */
		private int armorChange;

		@Override
		public long castSpell(PlayableEntity caster, PlayableEntity entity,
				int targetCount) {
			super.castSpell(caster, entity, targetCount);
			magicAnimation = new Icon(entity.getGameContext(), new TextureInfo(
					SpecificPack.MAGIC_ANIMATION4, 0, 16), new V2d(0, -26));
			magicAnimation.getSpriteModel().setAnimateModifier(
					new AnimationModifier(entity.getGameContext(), 150, true));
			entity.addPlayable(magicAnimation);
			// A factor of 5 gives 2 * 1.25 = 2.5, which Math.round turns into 3; a factor of 0
			// gives 2.
			armorChange = (int) Math.round(2 * (1 + caster
					.getFactor(SpecificFactors.MAX_MANA) / 20.0));
			entity.changeFactor(SpecificFactors.ARMOR, armorChange);
			entity.getGameContext()
					.getTaskExecutor()
					.addTask(SpellManager.this, new SpellEndEvent(this), 30000);
			return 30000;
		}

		@Override
		public boolean isForEnemies() {
			return false;
		}

		@Override
		public void finish(boolean exit) {
			// The membership guard makes the armor subtraction run once per cast, even when finish
			// is called repeatedly.
			if (SpellManager.this.activeSpells.contains(this)) {
				super.finish(exit);// finish() can be called more than once
				entity.changeFactor(SpecificFactors.ARMOR, -armorChange);
			}
		}
	}

	/**
	 * When life is at or below zero, the first MY_UNIT entity of subtype MAGE is told of the kill;
	 * if there is no such entity, nothing happens.
	 */
	public void checkIfKilled(PlayableEntity entity) {
		if (entity.getLife() <= 0) {
			ArrayList<Entity> team = entity.getGameContext()
					.getEntityManager()
					.getEntitiesSubType(EntityTypeDefinitions.MY_UNIT,
							EntitySubTypeDefinitions.MAGE);
			if (!team.isEmpty()) {
				team.get(0).killed(entity);
			}
		}
	}

}
