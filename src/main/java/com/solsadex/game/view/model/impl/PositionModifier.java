/*
 * Moves a sprite toward a target at a fixed speed, scaled by elapsed time over 85 ms times the
 * executor speed, and snaps to the target on overshoot. Once a moving axis reaches its target
 * value, it detaches itself from the model and posts a move-finished event.
 */
package com.solsadex.game.view.model.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.EventReceiver;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.SpriteModifier;

public class PositionModifier implements SpriteModifier {

	private GameContext ctx;
	private V2d to;
	private V2d directionVector;
	private long lastFrameTime;
	private SpriteModel spriteModel;
	private EventReceiver moveFinishedReceiver;
	private double speed;
	private V2d delta = new V2d();

	public PositionModifier(GameContext gameContext, V2d to, double speed, EventReceiver moveFinishedReceiver) {
		this.ctx = gameContext;
		this.to = to;
		this.moveFinishedReceiver = moveFinishedReceiver;
		this.speed = speed;
	}

	@Override
	public void update() {
		long time = System.currentTimeMillis();
		double deltaTime = (time - this.lastFrameTime) / (85.0 * ctx.getTaskExecutor().getSpeed());
		delta.setXY(directionVector);
		delta.mul(deltaTime);
		// Steps under one unit on both axes are skipped and lastFrameTime is kept, so time keeps
		// adding up until the step is large enough.
		if (Math.abs(delta.getX()) > 1 || Math.abs(delta.getY()) > 1 || to.equals(spriteModel.getPosition())) {
			this.lastFrameTime = time;
			// getPosition returns the model's own vector, so adding to it moves the sprite in
			// place.
			V2d nextPosition = this.spriteModel.getPosition();
			nextPosition.add(delta);

			if (directionVector.getX() > 0) {
				if (nextPosition.getX() > to.getX()) {
					nextPosition.setX(to.getX());
				}
			} else {
				if (nextPosition.getX() < to.getX()) {
					nextPosition.setX(to.getX());
				}
			}
			if (directionVector.getY() > 0) {
				if (nextPosition.getY() > to.getY()) {
					nextPosition.setY(to.getY());
				}
			} else {
				if (nextPosition.getY() < to.getY()) {
					nextPosition.setY(to.getY());
				}
			}

			// Finishes when either moving axis lands on its target value, not only when both do.
			if (directionVector.getX() != 0 && to.getX() == nextPosition.getX() || directionVector.getY() != 0 && to.getY() == nextPosition.getY() || to.equals(nextPosition)) {
				this.spriteModel.setPositionModifier(null);

				if (ctx.getTaskExecutor() != null) {
					ctx.getTaskExecutor().addTask(this.moveFinishedReceiver, Event.MoveModifierFinishedEvent, 0);
				}
			}
		}
	}

	@Override
	public void setSpriteModel(SpriteModel spriteModel) {
		this.spriteModel = spriteModel;
		this.directionVector = new V2d(this.to);
		directionVector.sub(spriteModel.getPosition());
		// Scales the offset to length speed: from (0,0) to (30,40) with speed 5 gives (3,4).
		directionVector.mul(this.speed / directionVector.vectorLength());
		this.lastFrameTime = System.currentTimeMillis();
	}
}
