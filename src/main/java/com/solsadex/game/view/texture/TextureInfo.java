/*
 * Points at a run of entries inside a Pack, given as a start position and a length that defaults
 * to one entry.
 */
package com.solsadex.game.view.texture;

public class TextureInfo {

  private Pack pack;
  private int position;
  private int length;

  public TextureInfo(Pack pack, int position, int length) {
    this.pack = pack;
    this.position = position;
    this.length = length;
  }

  public void setTexture(Pack pack, int position, int length) {
    this.pack = pack;
    this.position = position;
    this.length = length;
  }

  /**
   * Resets length to 1, even if a longer run was set before.
   */
  public void setTexture(Pack pack, int position) {
    this.pack = pack;
    this.position = position;
    this.length = 1;
  }

  public TextureInfo(Pack pack, int position) {
    this(pack, position, 1);
  }

  public TextureInfo(Pack pack) {
    this(pack, 0, 1);
  }
  /**
   * Leaves pack null and position and length at 0 until setTexture is called.
   */
  public TextureInfo() {
  }

  public Pack getPack() {
    return pack;
  }

  public int getPosition() {
    return position;
  }

  public int getLength() {
    return length;
  }

  @Override
  public String toString() {
    return pack + " position= " + position + ", length= " + length;
  }
}
