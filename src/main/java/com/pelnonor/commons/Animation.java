/*
 * Holds the fixed description of one animation: a name, a size and position as V2d, a length and a
 * frame length, a loop flag and a sound. The constructor sets every field once, and the getters
 * only read them back.
 */
package com.pelnonor.commons;

import com.solsadex.game.effects.Sound;
import com.solsadex.game.util.V2d;

public class Animation {

	private String name;
	private V2d size;
	private int length;
	private int frameLength;
	private V2d position;
	private boolean loop;
	private Sound sound;

	public Animation(String name, V2d size, int length, int frameLength, V2d position, boolean loop, Sound sound) {
		this.name = name;
		this.size = size;
		this.length = length;
		this.frameLength = frameLength;
		this.position = position;
		this.loop = loop;
		this.sound = sound;
	}

	public String getName() {
		return name;
	}

	public V2d getSize() {
		return size;
	}

	public int getLength() {
		return length;
	}

	public int getFrameLength() {
		return frameLength;
	}

	public V2d getPosition() {
		return position;
	}

	public boolean isLoop() {
		return loop;
	}

	public Sound getSound() {
		return sound;
	}

}
