/*
 * Entity types; every type except BUILDING reports itself as movable, and only ENEMY_UNIT reports
 * itself as an enemy.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.model.EntityType;

public enum EntityTypeDefinitions implements EntityType {

	ENEMY_UNIT, MY_UNIT, NPC_UNIT, BUILDING, WALKING_UNIT, GUARD, CLAN_UNIT, SIEGE_WEAPON, SMART_NPC;

	@Override
	public boolean isMovable() {
		if (this != BUILDING) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isEnemy() {
		if (this == ENEMY_UNIT) {
			return true;
		}

		return false;
	}

}
