/*
 * Holds one square block of map tiles with its ground and terrain type, screen and map position,
 * and the state the texture layer reads through Texture: load state, last use time, size and
 * visibility. A foreground texture id is tracked with a separate flag, so the id alone does not
 * say whether a foreground is present.
 */
package com.solsadex.game.model;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;
import com.solsadex.game.view.texture.Texture;

import java.util.ArrayList;

/*
 * A bigTile is a handler to access Tiles.
 * A BigTile has a set of tiles.
 * */
public class BigTile implements Texture {

	/**
	 * Returned by getPrivateData; stays 0 until setPrivateData is called.
	 */
	private int privateData = 0;

	private ArrayList<Tile> tiles = new ArrayList<Tile>();

	private byte groundType; //one BigTile is on only one type of ground.
	private byte terrainType; //one bigtile is on one terrain
	
	private V2d position = new V2d();
	/**
	 * Stays -1 until setLastUseTime is first called.
	 */
	private long lastUseTime = -1;
	private TextureState loaded = TextureState.UNLOADED;
	private V2d size;
	private V2d mapPos;
	
	private boolean visible = false;

	private int foregroundTextureId;

	//set when a foreground texture is assigned, cleared by removeForeground()
	private boolean hasForeground;

	/**
	 * The block is always square: width and height both equal bigTileSize.
	 */
	public BigTile(int bigTileSize) {
		size = new V2d(bigTileSize, bigTileSize);
	}

	public void setMapPos(V2d mapPos) {
		this.mapPos = mapPos;
	}

	public V2d getMapPos() {
		return mapPos;
	}

	public void setGroundType(byte t) {
		groundType = t;
	}

	public void setTerrainType(byte t) {
		terrainType = t;
	}

	public void setPrivateData(int i) {
		privateData = i;
	}

	@Override
	public int getPrivateData() {
		return privateData;
	}

	/**
	 * Stores the given list itself, so getTiles returns that same list.
	 */
	public void setTiles(ArrayList<Tile> tiles) {
		this.tiles = tiles;
	}

	public ArrayList<Tile> getTiles() {
		return tiles;
	}

	public byte getGroundType() {
		return groundType;
	}

	public byte getTerrainType() {
		return terrainType;
	}

	/**
	 * position is never reassigned, so every call returns the instance made with the object.
	 */
	public V2d getPosition() {
		return position;
	}

	public void setLastUseTime(long lastUseTime) {
		this.lastUseTime = lastUseTime;
	}

	public long getLastUseTime() {
		return lastUseTime;
	}

	@Override
	public TextureState isLoaded() {
		return loaded;
	}

	@Override
	public void setLoaded(TextureState loaded) {
		this.loaded = loaded;
	}

	@Override
	public V2d getSize() {
		return size;
	}

	@Override
	public int getWidth() {
		return size.getX();
	}

	@Override
	public int getHeight() {
		return size.getY();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getForegroundTextureId() {
		return foregroundTextureId;
	}

	public void setForegroundTextureId(int id) {
		this.foregroundTextureId = id;
		hasForeground = true;
	}

	public boolean hasForeground() {
		return hasForeground;
	}

	/**
	 * Only clears the flag; getForegroundTextureId still returns the last id, so check
	 * hasForeground first.
	 */
	public void removeForeground() {
		hasForeground = false;
	}

}
