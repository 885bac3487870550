/*
 * Zoom levels in ascending order, from one eighth up to four times. next and previous move one
 * place along that order and stay put at the ends, so ScaleMode4.next() returns ScaleMode4.
 */
package com.solsadex.editor.ui.tools;

public enum ScaleMode {

	ScaleMode0125(0.125d),
	ScaleMode025(0.25d),
	ScaleMode05(0.5d),
	ScaleMode1(1d),
	ScaleMode2(2d),
	ScaleMode4(4d);
	
	private double scale = 1d;

	private ScaleMode(double scale) {
		this.scale = scale;
	}

	public double getScale() {
		return scale;
	}
	
	public ScaleMode next() {
		for ( int i = 0; i < values().length; i++ ) {
			if ( values()[i].getScale() == scale ) {
				if ( i + 1 == values().length ) {
					return this;
				} else {
					return values()[i+1];
				}
			}
		}
		return ScaleMode1;
	}
	
	public ScaleMode previous() {
		for ( int i = 0; i < values().length; i++ ) {
			if ( values()[i].getScale() == scale ) {
				if ( i - 1 < 0 ) {
					return this;
				} else {
					return values()[i-1];
				}
			}
		}
		return ScaleMode1;
	}
	
}
