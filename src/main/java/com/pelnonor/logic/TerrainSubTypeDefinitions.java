/*
 * Three terrain sub-types implementing TerrainType, each returning its fixed int id from getId.
 */
package com.pelnonor.logic;

import com.solsadex.game.map2d.impl.TerrainType;

public enum TerrainSubTypeDefinitions implements TerrainType {
	EMPTY(0),
	
	TREE(1),
	
	ROAD(2);


	private int id;
	
	
	private TerrainSubTypeDefinitions(int id){
		this.id = id;
	}


	public int getId() {
		return id;
	}

}
