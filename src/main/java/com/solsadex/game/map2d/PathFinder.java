/*
 * Contract for finding a Path that a Mover can follow between two points.
 */
package com.solsadex.game.map2d;

import com.solsadex.game.map2d.impl.Path;
import com.solsadex.game.util.V2d;

public interface PathFinder {
	Path findPath (Mover mover, V2d start, V2d finish);
}
