/*
 * Event always typed JOYSTICK_MOVE, carrying the Direction given at construction.
 */
package com.solsadex.game.event;

import com.solsadex.game.view.texture.Direction;

public class JoystickEvent extends Event {
	private Direction direction;

	public JoystickEvent(Direction direction) {
		super(JOYSTICK_MOVE);
		this.direction = direction;
	}

	public Direction getDirection() {
		return direction;
	}
}
