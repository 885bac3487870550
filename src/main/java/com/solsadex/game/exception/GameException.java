/*
 * Unchecked base exception for game errors; it declares no constructors, so only the default one
 * exists.
 */
package com.solsadex.game.exception;

public class GameException extends RuntimeException {
	private static final long serialVersionUID = 1L;

}
