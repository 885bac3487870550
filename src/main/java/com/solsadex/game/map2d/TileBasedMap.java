package com.solsadex.game.map2d;

/**
 * 2D grid representation of the map. Used by pathfinder.
 */
public interface TileBasedMap {
	int getWidthInTiles();
	int getHeightInTiles();
	/**
	 * Called for each tile the pathfinder visits.
	 */
	void pathFinderVisited(int x, int y);
    boolean blocked(Mover mover, int x, int y);
    float getCost(Mover mover, int sx, int sy, int tx, int ty);
}
