/*
 * Names a sound so it can be passed to EffectsManager.playSound(Sound).
 */
package com.solsadex.game.effects;

public interface Sound {
	String getName();
}
