/*
 * A fixed set of image packs, each with a name and declared size plus mutable load state, width,
 * height, private data and last-use time. Enum constants are single shared instances, so this
 * mutable state is seen by every holder of a constant.
 */
package com.solsadex.game.view.texture;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;

public enum GamePack implements Pack {

  NUMBERS_BIG("numbers_big", V2d.V64),
  NUMBERS_SMALL("numbers_small", V2d.V32),
  LIFE("life", new V2d(32, 4)),
  WAIT("wait", V2d.V128),
  ;
  private String name;
  private V2d size;
  /**
   * Starts at 0 and is changed only through setPrivateData.
   */
  private int privateData = 0;
  /**
   * Width and height stay 0 until setWidth and setHeight store them.
   */
  private int width;
  private int height;
  /**
   * Stays -1 until setLastUseTime is first called.
   */
  private long lastUseTime = -1;
  private TextureState loaded = TextureState.UNLOADED;

  GamePack(String name, V2d size) {
    this.name = name;
    this.size = size;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public V2d getSize() {
    return size;
  }

  @Override
  public void setPrivateData(int privateData) {
    this.privateData = privateData;
  }

  @Override
  public int getPrivateData() {
    return privateData;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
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
    return "Pack(" + name + ", " + size + ", " + privateData + ", " + width + ", " + lastUseTime + ")";
  }

  @Override
  public TextureState isLoaded() {
    return loaded;
  }

  /**
   * Shortcut for setLoaded(TextureState.LOADED).
   */
  public void setLoaded() {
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

  /**
   * Every constant returns false here and null from getColorMatrix.
   */
  @Override
  public boolean isNearestRendering() {
    return false;
  }

  @Override
  public float[] getColorMatrix() {
    return null;
  }
}
