/*
 * Building drawn from one of four texture variants chosen at init, with a random animation
 * modifier. It schedules TICK events to itself at random delays and moos on each tick when near
 * the hero.
 */
package com.solsadex.game.model.entities;

import com.pelnonor.commons.RpgPack;
import com.pelnonor.logic.SoundDefinitions;
import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.TextureInfo;

public class Cow extends Building {

	private int variant;

	public Cow(GameContext ctx) {
		super(ctx);
	}

	@Override
	public TextureInfo getTextureInfo(UnitState state) {
		// Each variant starts 11 further along the same pack: 0, 11, 22 and 33, with the default
		// branch taking every value above 2.
		switch (variant) {
			case 0:
				return new TextureInfo(RpgPack.COW, 0, 11);
			case 1:
				return new TextureInfo(RpgPack.COW, 11, 11);
			case 2:
				return new TextureInfo(RpgPack.COW, 22, 11);
			default:
				return new TextureInfo(RpgPack.COW, 33, 11);
		}
	}

	@Override
	public void init() {
		// Chosen before super.init, so any texture lookup made during init already sees the
		// variant.
		variant = RandomGenerator.nextInt(4);

		super.init();

		spriteModel.setAnimateModifier(new AnimationModifier(ctx, RandomGenerator.nextInt(100) + 100));

		nextMoo();
	}

	private void nextMoo() {
		// Delay is a whole multiple of 1000, for example 37 gives 37000; each TICK schedules the
		// next, so the cycle continues whether or not the hero is near.
		ctx.getTaskExecutor().addTask(this, new Event(Event.TICK), RandomGenerator.nextInt(100) * 1000);
	}

	@Override
	public boolean onEvent(Event event) {
		// Only TICK is handled, and Building.onEvent is not called, so cows ignore clicks and
		// removal events.
		if (event.getEventType() == Event.TICK) {
			if (isNearHero(position)) {
				ctx.getEffectsManager().playSound(SoundDefinitions.COW);
			}
			nextMoo();
			return true;
		}
		return false;
	}
}
