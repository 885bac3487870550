/*
 * Unchecked GameException subtype with no added state or message.
 */
package com.solsadex.game.exception;

public class IllegalOperationException extends GameException {
	private static final long serialVersionUID = 1L;
}
