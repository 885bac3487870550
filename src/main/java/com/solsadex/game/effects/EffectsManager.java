/*
 * Declares the platform-side effects a game can trigger: vibration for a number of milliseconds,
 * sounds given as a Sound or a name, music tracks, and pausing.
 */
package com.solsadex.game.effects;

import java.util.List;

public interface EffectsManager {	
	void vibrate(final int milis);
	void playSound(Sound sound);
	void playSound(String name);
	void playMusic();
	void playMusic(String name);
	void playMusic(List<String> names);
	void pause(boolean pause);
}
