/*
 * Common setter that lets callers change text on labels and text buttons alike.
 */
package com.solsadex.game.model.ui;

public interface TextWidget {
	public void setText(String text);
}
