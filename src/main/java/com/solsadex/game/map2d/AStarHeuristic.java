package com.solsadex.game.map2d;

/**
 * Interface that pathfinder uses to calculate heuristic cost
 */
public interface AStarHeuristic {
	/**
	 * Estimated cost from (x,y) to the target (tx,ty) for this mover.
	 */
	float getCost (TileBasedMap map, Mover mover, int x, int y, int tx, int ty);
}
