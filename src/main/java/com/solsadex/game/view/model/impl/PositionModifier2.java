/*
 * Moves a sprite in a straight line at speed units per second from where it stood when attached.
 * Each position is computed from elapsed time rather than added step by step, and the sprite snaps
 * to the target once the whole distance is covered. It sends no event and stays attached.
 */
package com.solsadex.game.view.model.impl;

import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.SpriteModifier;

public class PositionModifier2 implements SpriteModifier {

	private V2d to;
	private SpriteModel spriteModel;
	private double speed;
	private V2d startingPos = new V2d();

	private long startTime;
	private double directionX;
	private double directionY;

	public PositionModifier2(V2d to, double speed) {
		this.to = to;
		this.speed = speed;
	}

	@Override
	public void update() {
		if (!spriteModel.getPosition().equals(to)) {
			double deltaTime = System.currentTimeMillis() - startTime;
			// once the time of the whole way is past, the sprite stands at the target
			if (deltaTime * speed / 1000 >= Calculator.calcDistance(startingPos, to)) {
				spriteModel.getPosition().setXY(to);
				return;
			}
			// Example: from (0,0) toward (30,40) at speed 50, the direction is (30,40); after 500
			// ms the sprite is at (15,20), and it reaches the target at 1000 ms.
			int newX = (int) (startingPos.getX() + directionX * deltaTime / 1000);
			int newY = (int) (startingPos.getY() + directionY * deltaTime / 1000);
			spriteModel.getPosition().setXY(newX, newY);
		}
	}

	@Override
	public void setSpriteModel(SpriteModel spriteModel) {
		this.spriteModel = spriteModel;

		V2d directionVector = new V2d(this.to);

		startingPos.setXY(spriteModel.getPosition());
		directionVector.sub(spriteModel.getPosition());

		// Velocity per second along each axis.
		directionX = directionVector.getX() * speed / directionVector.vectorLength();
		directionY = directionVector.getY() * speed / directionVector.vectorLength();

		this.startTime = System.currentTimeMillis();
	}

}
