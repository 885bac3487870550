/*
 * Game event always typed ENEMY_RESPAWN that carries the single position given at construction.
 */
package com.solsadex.game.event;

import com.solsadex.game.util.V2d;

public class EnemyRespawnEvent extends GameEvent {
	private V2d position;

	public EnemyRespawnEvent(V2d position) {
		super(ENEMY_RESPAWN);
		this.position = position;
	}
	
	public V2d getPosition() {
		return position;
	}
}
