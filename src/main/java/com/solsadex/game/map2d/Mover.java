package com.solsadex.game.map2d;

import com.solsadex.game.util.V2d;

/**
 * Map mover interface. Should provide size of bounding box, current position and terrain type which mover can pass.
 */
public interface Mover {
	/**
	 * FindPathTask and FindPathThread cast every Mover to EventReceiver, so implementations need
	 * both.
	 */
	V2d getPosition();
	V2d getSize();
	byte getValidTerrain();
}
