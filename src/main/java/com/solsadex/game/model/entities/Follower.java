/*
 * Unit type that only passes the context on to NotImplemented.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;

public class Follower extends NotImplemented {

	public Follower(GameContext ctx) {
		super(ctx);
	}
}
