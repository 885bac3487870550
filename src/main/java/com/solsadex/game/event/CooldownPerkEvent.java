/*
 * Game event carrying a perk id and a time value, typed with the raw code 122, which matches none
 * of GameEvent's named constants.
 */
package com.solsadex.game.event;

public class CooldownPerkEvent extends GameEvent {
	private int perkId;
	private int time;

	public CooldownPerkEvent(int perkId, int time) {
		super(122);
		this.perkId = perkId;
		this.time = time;
	}

	public int getPerkId() {
		return perkId;
	}

	public int getTime() {
		return time;
	}
}
