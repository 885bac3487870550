/*
 * ExUnit created with ENEMY_UNIT, the only type whose isEnemy returns true.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;

public class EnemyUnit extends ExUnit {

	public EnemyUnit(final GameContext ctx) {
		super(ctx, EntityTypeDefinitions.ENEMY_UNIT);
	}
}
