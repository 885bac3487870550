/*
 * Event typed TEXT_INPUT pairing entered text with a TextInputListener; both are stored as given
 * with no null check.
 */
package com.solsadex.game.event;

import com.solsadex.game.TextInputListener;

public class TextInputEvent extends Event {
	private String text;
	private TextInputListener textInputListener;

	public TextInputEvent(String text, TextInputListener textInputListener) {
		super(TEXT_INPUT);
		this.text = text;
		this.textInputListener = textInputListener;
	}

	public String getText() {
		return text;
	}

	public TextInputListener getListener() {
		return textInputListener;
	}
}
