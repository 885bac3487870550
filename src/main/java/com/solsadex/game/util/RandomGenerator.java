/*
 * Static random helpers, each creating a fresh java.util.Random per call.
 */
package com.solsadex.game.util;

import com.solsadex.game.effects.Sound;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class RandomGenerator {

	public static boolean nextBoolean() {
		Random random = new Random();
		return random.nextBoolean();
	}

	/**
	 * max must be positive, or Random.nextInt throws IllegalArgumentException.
	 */
	public static int nextInt(int max) {
		Random random = new Random();
		return random.nextInt(max);
	}

	/**
	 * Each coordinate is drawn from [0, radius) and then gets a random sign, so the point lies in
	 * a square, not a circle.
	 */
	public static V2d nextPointInRadius(int radius) {
		V2d point = new V2d(nextInt(radius), nextInt(radius));
		if (nextBoolean()) {
			point.setX(point.getX() * -1);
		}
		if (nextBoolean()) {
			point.setY(point.getY() * -1);
		}
		return point;
	}

	/**
	 * Weights are read on a 10-slot scale: with weights 3 and 7, draws 0-2 pick the first sound
	 * and 3-9 the second, in HashMap iteration order. If the weights sum below 10, the remaining
	 * draws return null.
	 */
	public static Sound getRandomSound(HashMap<Sound, Integer> sounds) {
		int randomInt = RandomGenerator.nextInt(10);
		int i = 0;
		Iterator<Map.Entry<Sound, Integer>> iter = sounds.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Sound, Integer> pair = iter.next();
			if (randomInt < pair.getValue() + i) {
				return pair.getKey();
			}
			i += pair.getValue();
		}
		return null;
	}
	
}
