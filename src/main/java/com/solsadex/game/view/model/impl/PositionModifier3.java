/*
 * Moves a sprite from its position at attach time to the target over a fixed duration in
 * milliseconds, interpolating linearly from elapsed time. With a receiver, it detaches and posts
 * one move-finished event when the time is up. The constructor that takes a context also stretches
 * the duration by the executor speed.
 */
package com.solsadex.game.view.model.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.SpriteModifier;

public class PositionModifier3 implements SpriteModifier {

	private V2d to;
	private SpriteModel spriteModel;
	private double time;
	private V2d startingPos = new V2d();

	private long startTime;
	private double directionX;
	private double directionY;
	private Playable moveFinishedReceiver;
	private GameContext ctx;

	public PositionModifier3(V2d to, double time) {
		// Copies the target so later changes to the caller's vector do not move it.
		this.to = new V2d(to);
		this.time = time;
	}

	public PositionModifier3(V2d to, double time, Playable moveFinishedReceiver, GameContext gameContext) {
		this.to = new V2d(to);
		time *= gameContext.getTaskExecutor().getSpeed();
		this.time = time;
		this.moveFinishedReceiver = moveFinishedReceiver;
		this.ctx = gameContext;
	}

	@Override
	public void update() {
		// Clamping elapsed time to the duration keeps the sprite on the target once time runs out.
		double deltaTime = Math.min(System.currentTimeMillis() - startTime, time);
		if (deltaTime <= time * 1.5) {
			int newX = (int) (startingPos.getX() + directionX * deltaTime);
			int newY = (int) (startingPos.getY() + directionY * deltaTime);
			spriteModel.getPosition().setXY(newX, newY);
		}
		if (deltaTime >= time && moveFinishedReceiver != null) {
			spriteModel.setPositionModifier(null);

			if (ctx.getTaskExecutor() != null) {
				ctx.getTaskExecutor().addTask(moveFinishedReceiver, Event.MoveModifierFinishedEvent, 0);
			}
			// cleared so the finished event is sent only once
			moveFinishedReceiver = null;
		}
	}

	@Override
	public void setSpriteModel(SpriteModel spriteModel) {
		this.spriteModel = spriteModel;

		V2d directionVector = new V2d(to);

		startingPos.setXY(spriteModel.getPosition());
		directionVector.sub(spriteModel.getPosition());

		// Velocity per millisecond: 100 units over 500 ms gives 0.2 per ms.
		directionX = directionVector.getX() / time;
		directionY = directionVector.getY() / time;

		this.startTime = System.currentTimeMillis();
	}

}
