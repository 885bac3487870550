/*
 * Picks a map's theme from the ground type of the big tile at the map's centre.
 */
package com.pelnonor.logic;

import com.solsadex.game.model.TiledBackground;

public enum MapType {

	FOREST, SNOWLAND, DUNGEON, LAVA, TAVERN;
	
	public static MapType getMapType(TiledBackground tiledBackground) {
		int groundType = tiledBackground.getBigTile(tiledBackground.getMapTilesSize().getX()/2, tiledBackground.getMapTilesSize().getY()/2).getGroundType();
		// Types 4 and 7 give LAVA, 6 gives SNOWLAND, 10 gives DUNGEON and every other type gives
		// FOREST; this method never returns TAVERN.
		switch (groundType) {
			case 4:
			case 7:
				return MapType.LAVA;
			case 6:
				return MapType.SNOWLAND;
			case 10:
				return MapType.DUNGEON;
			default:
				return MapType.FOREST;
		}
	}	
}
