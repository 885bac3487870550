/*
 * Event typed SCREEN_RESIZED carrying a new size and a flag; the one-argument constructor leaves
 * miniMapOnly at its default of false.
 */
package com.solsadex.game.event;

import com.solsadex.game.util.V2d;

public class ScreenResizeEvent extends Event {
	private V2d size;
	private boolean miniMapOnly;

	public ScreenResizeEvent(V2d size) {
		super(Event.SCREEN_RESIZED);
		this.size = size;
	}

	public ScreenResizeEvent(V2d size, boolean miniMapOnly) {
		this(size);
		this.miniMapOnly = miniMapOnly;		
	}

	public V2d getSize() {
		return size;
	}
	
	public boolean isMiniMapOnly() {
		return miniMapOnly;
	}
}
