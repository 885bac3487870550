/*
 * One line of quest dialogue; the flag is true for lines spoken by the player, as the chat_me keys
 * set it.
 */
package com.pelnonor.logic;

public class Sentence {
	boolean my;
	String text;

	public Sentence() {}

	public Sentence(boolean my, String text) {
		this.my = my;
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
	
	public boolean isMy() {
		return my;
	}

}
