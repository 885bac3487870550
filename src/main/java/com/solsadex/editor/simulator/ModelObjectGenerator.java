/*
 * Factory helpers for new editor models: a TiledBackground sized in big tiles along x and y with a
 * given big-tile size, and an empty SpecificGameLevel.
 */
package com.solsadex.editor.simulator;

import com.pelnonor.logic.SpecificGameLevel;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.util.V2d;

public class ModelObjectGenerator {

	public static TiledBackground createTiledBackground(int bigTileX, int bigTileY, int bigTileSize){
		TiledBackground t = new TiledBackground(new V2d(bigTileX, bigTileY), bigTileSize);
		return t;
	}

	public static SpecificGameLevel createEmptyGameLevel(){
		return new SpecificGameLevel();
	}
}
