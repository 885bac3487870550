/*
 * A marker interface with no members.
 */
package com.solsadex.game;

public interface GameStats {
}
