/*
 * Callback for Button clicks; returning true marks the click handled and triggers feedback.
 */
package com.solsadex.game.model.ui;

public interface OnClickListener {
	boolean onClick();
}
