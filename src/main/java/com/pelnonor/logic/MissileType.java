/*
 * Missile kinds whose ids are their ordinals, so reordering the constants changes every id.
 */
package com.pelnonor.logic;

public enum MissileType {

	DEFAULT, ARROW, MAGIC, CANON, FIRE_ARROW, FISH, KNIFE, AXE, ICE, FIRE;

	public static MissileType getMissile(int id) {
		// Ids past the last constant give DEFAULT; a negative id throws
		// ArrayIndexOutOfBoundsException.
		if (id < values().length) {
			return values()[id];
		}
		return DEFAULT;
	}

	public int getId() {
		return this.ordinal();
	}
	
}
