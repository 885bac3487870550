/*
 * A texture pack that holds a list of sprite models and a fixed size, used through the Pack
 * interface. The constructor copies the size's x and y into width and height, which can later be
 * changed on their own while the size object stays as given. The pack also keeps a load state, a
 * last-use time, an integer of private data and an optional color matrix.
 */
package com.solsadex.game;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.TextureState;
import com.solsadex.game.view.texture.Pack;

import java.util.ArrayList;

public class MixedPack implements Pack {
	private String name;
	private V2d size;
	private int privateData = 0;
	private int width, height;
	/**
	 * Stays -1 until setLastUseTime is called.
	 */
	private long lastUseTime = -1;
	/**
	 * Starts as UNLOADED; the no-argument setLoaded always switches it to LOADED, while the
	 * overload accepts any state.
	 */
	private TextureState loaded = TextureState.UNLOADED;
	/**
	 * Stays null unless setColorMatrix is called, and getColorMatrix returns it unchanged.
	 */
	private float[] colorMatrix = null; 
	private ArrayList<SpriteModel> sprites;
	public ArrayList<SpriteModel> getSprites() {
		return sprites;
	}
	/**
	 * Width and height are taken from size once here, so setWidth and setHeight later do not
	 * change what getSize returns.
	 */
	public MixedPack(ArrayList<SpriteModel> sprites, V2d size) {
		this.size = size;
		width = size.getX();
		height = size.getY();
		this.sprites = sprites;
	}
	public String getName() {
		// Always returns this constant, whatever the name field holds.
		return "mixed_pack";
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
	public String toString() {
		return "Pack(" + name + ", " + size + ", " + privateData + ", " + width + ", " + lastUseTime + ")";
	}
	@Override
	public TextureState isLoaded() {
		return loaded;
	}
	public void setLoaded() {
		this.loaded = TextureState.LOADED;
	}
	@Override
	public void setLoaded(TextureState loaded) {
		this.loaded = loaded;
	}
	@Override
	public boolean isNearestRendering() {
		return false;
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
	public float[] getColorMatrix() {
		return colorMatrix;
	}
	public void setColorMatrix(float[] colorMatrix) {
		this.colorMatrix = colorMatrix;
	}	
}
