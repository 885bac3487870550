/*
 * Describes one terrain kind: its footprint in cells, the type compared with a mover's valid
 * terrain, its walking cost and obstacle masks per subtype.
 */
package com.solsadex.game.map2d.impl;

import com.solsadex.game.util.V2d;

public interface Terrain {

	V2d getSize();
	byte getId();
	byte getType();
	byte getSubType();
	byte getWalkingCost();
	byte[] getObstacleMask(int subtype);
	boolean hasObstacleMask();
	int getObstacleMaskLenght();
	void setObstacleMask(byte[][] mask);
	
}
