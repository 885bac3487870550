/*
 * Mutable map cell holding a position plus byte terrain id, subtype and transformation; equality
 * compares position, terrain and subtype but ignores transformation.
 */
package com.solsadex.game.model;

import com.solsadex.game.util.V2d;

/**
 * Model of a tile.
 */
public class Tile {

	private V2d position = new V2d();

	/**
	 * Terrain id
	 */
	private byte terrainId;

	/**
	 * Terrain subtype
	 */
	private byte subtype;

	/**
	 * Specifies rotation and/or transformation
	 */
	private byte transformation;

	public Tile() {}

	public Tile(byte terrainId, byte subtype) {
		this.terrainId = terrainId;
		this.subtype = subtype;
	}

	/**
	 * The rotation argument is stored as the transformation byte.
	 */
	public Tile(V2d position, byte terrainId, byte subtype, byte rotation) {
		this.position = position;
		this.terrainId = terrainId;
		this.subtype = subtype;
		this.transformation = rotation;
	}

	public void replace(byte terrainId, byte subtype) {
		this.terrainId = terrainId;
		this.subtype = subtype;
	}

	public V2d getPosition() {
		return position;
	}

	public byte getTerrain() {
		return terrainId;
	}

	public byte getSubtype() {
		return subtype;
	}

	public void setTransformation(byte transformation) {
		this.transformation = transformation;
	}

	public int getTransformation() {
		return transformation;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Tile) {
			Tile t = (Tile) obj;
			return (getPosition().equals(t.position)
					&& t.getTerrain() == getTerrain()
					&& t.getSubtype() == getSubtype());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, since equal tiles share terrain and subtype: terrain 3, subtype
		// 7 gives 3007, and tiles differing only in position share a hash.
		return terrainId * 1000 + subtype;
	}

}
