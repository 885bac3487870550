/*
 * Passes every method it overrides to a wrapped TiledBackground, so the game drives the editor's
 * background through a separate object. GameSimulation requires the controller to register this
 * exact adapter. Offsets, screen size, map name and the movable playable set during a run all land
 * on the wrapped background.
 */
package com.solsadex.editor.simulator;

import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class TiledBackgroundAdapter extends TiledBackground{
	private TiledBackground tiledBackground;
		
	/**
	 * The inherited state stays as the no-argument super constructor leaves it. Any
	 * TiledBackground method not overridden here acts on that inherited state, not on the wrapped
	 * background.
	 */
	public TiledBackgroundAdapter(TiledBackground tiledBackground) {
		super();
		this.tiledBackground = tiledBackground;
	}
	
	/**
	 * Builds both the inherited state and a separate wrapped background from the same arguments;
	 * the overridden methods use only the wrapped one.
	 */
	public TiledBackgroundAdapter(V2d mapTilesSize, int bigTileSize) {
		super(mapTilesSize, bigTileSize);
		this.tiledBackground = new TiledBackground(mapTilesSize, bigTileSize);
	}

	@Override
	public ArrayList<BigTile> getVisibleBigTiles() {		
		return tiledBackground.getVisibleBigTiles();
	}
	
	@Override
	public void addOffset(V2d deltaOffset) {		
		tiledBackground.addOffset(deltaOffset);
	}

	@Override
	public void setScreenSize(V2d screenSize) {		
		tiledBackground.setScreenSize(screenSize);
	}

	@Override
	public V2d getScreenSize() {
		return tiledBackground.getScreenSize();
	}

	@Override
	public V2d getMapTilesSize() {
		return tiledBackground.getMapTilesSize();
	}

	@Override
	public BigTile getBigTile(int x, int y) {
		return tiledBackground.getBigTile(x,  y);
	}

	@Override
	public V2d getOffset() {
		return tiledBackground.getOffset();
	}

	@Override
	public int getBigTileSize() {
		return tiledBackground.getBigTileSize();
	}

	@Override
	public V2d getMapPixelSize() {
		return tiledBackground.getMapPixelSize();
	}

	@Override
	public void setMapName(String mapName) {
		tiledBackground.setMapName(mapName);
	}

	@Override
	public String getMapName() {
		return tiledBackground.getMapName();
	}

	@Override
	public void setMovablePlayable(Playable playable) {
		tiledBackground.setMovablePlayable(playable);
	}

	@Override
	public void update() {
		tiledBackground.update();
	}
	
}
