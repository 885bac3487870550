/*
 * Steps a sprite through the frames of its texture, one frame each time frameDuration times the
 * executor speed has passed in milliseconds. It loops forever, a set number of times, or once; on
 * the last pass it holds the final frame and can post a finished event to a receiver. Along the
 * way it can play a sound, either on a chosen frame or at each loop restart, and run a callback on
 * a chosen frame.
 */
package com.solsadex.game.view.model.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.SpriteModifier;

import java.util.HashMap;

public class AnimationModifier implements SpriteModifier {

	private GameContext ctx;
	private int frameDuration;
	private int frameNumber;
	private long lastFrameTime;
	private boolean stop = false;
	private int loopCount = 0;
	private SpriteModel spriteModel;
	private HashMap<Sound, Integer> sound = null;
	private int frameSound = -1;
	private int frameAction = -1;
	private Playable animationFinishedReceiver;
	private Runnable frameRunnable;
	private int pauseTime = -1;

	public AnimationModifier(GameContext gameContext, int frameDuration) {
		this(gameContext, frameDuration, true);
	}

	public AnimationModifier(GameContext gameContext, int frameDuration, boolean loop) {
		this.ctx = gameContext;
		this.frameDuration = frameDuration;
		// -1 means endless, since decrementing from it does not reach 0; 1 means one pass.
		this.loopCount = loop ? -1 : 1;
	}

	public AnimationModifier(GameContext gameContext, int frameDuration, Sound sound) {
		this.ctx = gameContext;
		this.frameDuration = frameDuration;
		this.loopCount = -1;
		this.sound = new HashMap<Sound, Integer>();
		this.sound.put(sound, 10);
	}

	public AnimationModifier(GameContext gameContext, int frameDuration, Sound sound, int frameSound) {
		this.ctx = gameContext;
		this.frameDuration = frameDuration;
		this.loopCount = -1;
		this.sound = new HashMap<Sound, Integer>();
		this.sound.put(sound, 10);
		this.frameSound = frameSound;
	}

	public AnimationModifier(GameContext gameContext, int frameDuration, Playable animationFinishedReceiver) {
		this(gameContext, frameDuration, false);
		this.animationFinishedReceiver = animationFinishedReceiver;
	}

	@Override
	public void update() {
		long time = System.currentTimeMillis();
		// lastFrameTime starts at 0 unless reset ran, so the first update advances a frame at
		// once.
		if (!this.stop && time - this.lastFrameTime >= this.frameDuration * ctx.getTaskExecutor().getSpeed()) {
			this.lastFrameTime = time;
			this.frameNumber++;
			if (this.frameSound == frameNumber) {
				ctx.getEffectsManager().playSound(RandomGenerator.getRandomSound(this.sound));
			}
			if (frameAction == frameNumber && frameRunnable != null) {
				this.frameRunnable.run();
			}
			if (this.frameNumber >= this.spriteModel.getTextureInfo().getLength()) {
				// Example with loopCount 2 and 4 frames: after frame 3 the count drops to 1 and
				// playback restarts at 0; after the second pass it hits 0 and frameNumber steps
				// back to 3 to hold the last frame.
				if (--this.loopCount == 0) {
					this.frameNumber--;
					this.stop = true;
					if (this.animationFinishedReceiver != null && ctx.getTaskExecutor() != null) {
						ctx.getTaskExecutor().addTask(this.animationFinishedReceiver, Event.AnimationModifierFinishedEvent, 0);
					}
				} else {
					if (sound != null && this.frameSound == -1) {
						ctx.getEffectsManager().playSound(RandomGenerator.getRandomSound(this.sound));
					}
					this.frameNumber = 0;
					// Moving lastFrameTime into the future delays the next frame by pauseTime on
					// top of frameDuration.
					if (pauseTime > 0) {
						lastFrameTime = time + pauseTime;
					}
				}
			}
			// Runs after the wrap, so the model never gets a frame index equal to the texture
			// length.
			this.spriteModel.setTextureNumber(frameNumber);
		}
	}

	public void setSound(Sound sound) {
		// A null sound still builds the map first, then clears it and turns off the frame sound.
		this.sound = new HashMap<Sound, Integer>();
		this.sound.put(sound, 10);
		if (sound == null) {
			this.sound = null;
			this.frameSound = -1;
		}
	}

	public void setSound(HashMap<Sound, Integer> sound) {
		this.sound = sound;
		if (sound == null) {
			this.frameSound = -1;
		}
	}

	public void setNullSound() {
		this.sound = null;
		this.frameSound = -1;
	}

	public void setFrameDuration(int frameDuration) {
		this.reset();
		this.frameDuration = frameDuration;
	}

	public void setFrameAction(int frameAction, Runnable frameRunnable) {
		this.frameAction = frameAction;
		this.frameRunnable = frameRunnable;
	}

	@Override
	public void setSpriteModel(SpriteModel spriteModel) {
		this.spriteModel = spriteModel;
	}

	public void setLoop(boolean loop) {
		this.reset();

		this.loopCount = loop ? -1 : 1;
	}

	public void setLoopCount(int loopCount) {
		this.reset();
		this.loopCount = loopCount;
	}

	/**
	 * Needs a sprite model already set, since it writes frame 0 to it; setFrameDuration, setLoop
	 * and setLoopCount all call it.
	 */
	public void reset() {
		this.stop = false;
		this.frameNumber = 0;
		this.lastFrameTime = System.currentTimeMillis();
		this.spriteModel.setTextureNumber(0);
	}

	public void stop() {
		this.stop = true;
	}

	public void setPauseTime(int pauseTime) {
		this.pauseTime = pauseTime;
	}
}
