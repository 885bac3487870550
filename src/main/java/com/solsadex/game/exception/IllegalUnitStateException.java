/*
 * GameException carrying the offending UnitState; toString renders it as "Illegal UnitState = "
 * followed by the state, so a null state yields "Illegal UnitState = null".
 */
package com.solsadex.game.exception;

import com.solsadex.game.model.UnitState;

public class IllegalUnitStateException extends GameException {
	private static final long serialVersionUID = 1L;
	
	private UnitState unitState;

	public IllegalUnitStateException(UnitState unitState) {
		this.unitState = unitState;
	}
	
	@Override
	public String toString() {
		StringBuilder message = new StringBuilder("Illegal UnitState = ");
		message.append(unitState);
		return message.toString();
	}

}
