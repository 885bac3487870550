/*
 * Caches texture packs in a static map, so a name and size, optionally with a color matrix,
 * resolve to one shared TexturePack. Each pack carries data that other code sets later: pixel
 * width and height, an int of private data, last use time and load state. Packs start UNLOADED
 * with last use time -1.
 */
package com.solsadex.game;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;
import com.solsadex.game.view.texture.Pack;

import java.util.Arrays;
import java.util.HashMap;

public class TexturePack implements Pack {

	private String name;
	private V2d size;
	private int privateData = 0;
	private int width;
	private int height;
	private long lastUseTime = -1;
	private TextureState loaded = TextureState.UNLOADED;
	private float[] colorMatrix = null;

	/**
	 * Keys are the name followed by the size's toString; color-matrix packs insert
	 * Arrays.toString(matrix) between the two.
	 */
	private static HashMap<String, TexturePack> textures = new HashMap<String, TexturePack>();

	public static TexturePack getTexture(String name, V2d size) {
		String id = name + size.toString();
		TexturePack texturePack = textures.get(id);
		if (texturePack == null) {
			texturePack = new TexturePack(name, size);
			textures.put(id, texturePack);
		}
		return texturePack;
	}

	/**
	 * A null matrix falls back to the plain lookup, and two matrices with equal values share one
	 * pack because the key is built from their contents.
	 */
	public static TexturePack getTexture(String name, V2d size, float[] matrix) {
		if (matrix != null) {
			String matrixString = Arrays.toString(matrix) + size;
			TexturePack texturePack = textures.get(name + matrixString);
			if (texturePack == null) {
				texturePack = new TexturePack(name, size);
				texturePack.setColorMatrix(matrix);
				textures.put(name + matrixString, texturePack);
			}
			return texturePack;
		} else
			return getTexture(name, size);
	}

	public TexturePack(String name, V2d size) {
		this.name = name;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public V2d getSize() {
		return size;
	}

	public void setPrivateData(int privateData) {
		this.privateData = privateData;
	}

	public int getPrivateData() {
		return privateData;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setLastUseTime(long lastUseTime) {
		this.lastUseTime = lastUseTime;
	}

	public long getLastUseTime() {
		return lastUseTime;
	}

	@Override
	public String toString() {
		return "Pack(" + name + ", " + size + ", " + privateData + ", "
				+ width + ", " + lastUseTime + ")";
	}

	public TextureState isLoaded() {
		return loaded;
	}

	public synchronized void setLoaded() {
		this.loaded = TextureState.LOADED;
	}

	@Override
	public void setLoaded(TextureState loaded) {
		this.loaded = loaded;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public boolean isNearestRendering() {
		// Always false, for every pack.
		return false;
	}

	@Override
	public float[] getColorMatrix() {
		return colorMatrix;
	}

	public void setColorMatrix(float[] colorMatrix) {
		this.colorMatrix = colorMatrix;
	}

}
