/*
 * Defines three terrain types with byte ids and assigns one to every big tile of a
 * TiledBackground, based on each tile's ground type.
 */
package com.pelnonor.logic;

import com.solsadex.game.map2d.impl.TerrainType;
import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.TiledBackground;

public enum TerrainTypeDefinitions implements TerrainType {
	OBSTACLE((byte) 0),
	
	GROUND((byte) 1),
	
	WATER((byte) 2);


	private byte id;
	
	
	private TerrainTypeDefinitions(byte id){
		this.id = id;
	}


	public byte getId() {
		return id;
	}
	
	  public static void updateTiledBackground(TiledBackground tiledBackground) {
			for (int x = 0; x < tiledBackground.getMapTilesSize().getX(); x++) {
				for (int y = 0; y < tiledBackground.getMapTilesSize().getY(); y++) {
					BigTile bigTile = tiledBackground.getBigTile(x, y);
					int type = bigTile.getGroundType();
					// In alpha/omega mode every tile becomes GROUND, whatever its ground type.
					if (LogicGS.isAlphaOrOmega()) {
						bigTile.setTerrainType(TerrainTypeDefinitions.GROUND.getId());
					} else {
						// Otherwise ground types 4 and 10 become OBSTACLE and 9 becomes WATER.
						// Types below 9, and 11 and 12, become GROUND, while 13 and above keep
						// their current terrain type; for example, 7 gives GROUND and 13 is left
						// untouched.
						if (type == 4 || type==10) {
							bigTile.setTerrainType(TerrainTypeDefinitions.OBSTACLE.getId());
						}
						else if (type >= 9 && type != 11 && type != 12) {
							// other ground types from 9 up keep their terrain type, except water
							if(type == 9){
								bigTile.setTerrainType(TerrainTypeDefinitions.WATER.getId());
							}
						}
						else {
							bigTile.setTerrainType(TerrainTypeDefinitions.GROUND.getId());
						}
					}
				}
			}
		}

}
