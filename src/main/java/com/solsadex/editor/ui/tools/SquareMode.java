/*
 * Three square grid sizes in pixels. next cycles 32, 64, 128 and then wraps back to 32.
 */
package com.solsadex.editor.ui.tools;

import com.solsadex.game.util.V2d;

public enum SquareMode {

	SM32(32, 32),
	SM64(64, 64),
	SM128(128, 128);
	
	private V2d size;

	private SquareMode(int x, int y) {
		this.size = new V2d(x, y);
	}
	
	public V2d getSize() {
		return size;
	}
	
	public SquareMode next() {
		if ( this == SM32 ) {
			return SM64;
		} else if ( this == SM64 ) {
			return SM128;
		} else {
			return SM32;
		}
	}
	
}
