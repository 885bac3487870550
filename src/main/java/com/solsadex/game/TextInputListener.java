/*
 * Callback interface receiving entered text through onTextEntered.
 */
package com.solsadex.game;

public interface TextInputListener {

	public void onTextEntered(String text);

}
