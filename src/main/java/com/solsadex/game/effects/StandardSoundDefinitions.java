/*
 * Enum of built-in sounds, each carrying the name its getName returns; CLICK is the only constant.
 */
package com.solsadex.game.effects;

public enum StandardSoundDefinitions implements Sound{
	CLICK	("click");
	
	private String name;
	
	private StandardSoundDefinitions(String name){
		this.name = name;
	}
	
	@Override
	public String getName(){
		return name;
	}
}
