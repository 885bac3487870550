/*
 * Kinds of text input: text, number, or unlimited text.
 */
package com.solsadex.game;

public enum TextInputType {

	TEXT, NUMBER, UNLIMITED_TEXT

}
