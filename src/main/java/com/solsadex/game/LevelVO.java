/*
 * Describes a listed level, with name, availability and accessibility flags. Equality and hashing
 * use only the name, so two entries with the same name but different flags are equal.
 */
package com.solsadex.game;

public class LevelVO {
	
	private String name;
	private boolean available;
	private boolean accessible;
	
	public LevelVO(String name, boolean available, boolean accesible) {
		super();
		this.name = name;
		this.available = available;
		this.accessible = accesible;
	}

	public String getName() {
		return name;
	}
	
	public boolean isAccessible() {
		return accessible;
	}
	
	public boolean isAvailable() {
		return available;
	}
	
	@Override
	public int hashCode() {
		return name.hashCode();
	}
	
	@Override
	public boolean equals(Object l2) {
		LevelVO level2 = (LevelVO)l2;
		return name.equals(level2.name);
	}
	
	

}
