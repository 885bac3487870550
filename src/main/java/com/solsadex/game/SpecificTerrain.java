/*
 * Describes one terrain kind: id, size, type, subtype, walking cost and optional obstacle masks. A
 * walking cost of Byte.MAX_VALUE (127) marks the terrain as impassable.
 */
package com.solsadex.game;

import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.util.V2d;

public class SpecificTerrain implements Terrain {
	private byte id;
	private V2d size;
	private byte walkingCost;
	private byte type;
	private byte subType;
	private byte[][] obstacleMask;
	
	public SpecificTerrain(byte id, V2d size, byte walkingCost, byte type, byte subType, byte[][] obstacleMask) {
		this.id = id;
		this.size = size;
		this.walkingCost = walkingCost;
		this.type = type;
		this.subType = subType;
		this.obstacleMask = obstacleMask;
	}

	@Override
	public V2d getSize() {
		return size;
	}

	@Override
	public byte getId() {
		return id;
	}

	@Override
	public byte getType() {
		return type;
	}

	@Override
	public byte getSubType() {
		return subType;
	}

	public boolean isObstacle() {
		if(walkingCost == Byte.MAX_VALUE) {
			return true;
		}
		return false;
	}

	@Override
	public byte getWalkingCost() {
		return walkingCost;
	}

	@Override
	public byte[] getObstacleMask(int subtype) {
		if(subtype < obstacleMask.length) return obstacleMask[subtype];
		return obstacleMask[0];
	}

	@Override
	public boolean hasObstacleMask() {
		if(obstacleMask != null) return true;
		return false;
	}

	@Override
	public int getObstacleMaskLenght() {
		if(obstacleMask != null) return obstacleMask.length;
		return 0;
	}

	@Override
	public void setObstacleMask(byte[][] obstacleMask) {
		this.obstacleMask = obstacleMask;
	}

}
