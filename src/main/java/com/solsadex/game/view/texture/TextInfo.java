/*
 * Holds the text, font and colour settings for a text texture, along with its load state and size.
 * Each constructor sets some of the fields, and the rest keep their field defaults. Width and
 * height are read from the size object. setSize updates that object in place, so a V2d taken from
 * getSize shows later setSize calls.
 */
package com.solsadex.game.view.texture;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;

public class TextInfo implements Texture {

  private String text;
  private int privateData = 0;
  private TextureState loaded = TextureState.UNLOADED;
  private V2d size = new V2d();
  private int color;
  private int fontSize;
  private String font;
  /**
   * Constructors that take no align leave LEFT in place.
   */
  private TextAlign align = TextAlign.LEFT;
  private boolean vCentered = false;
  private int backgroundColor;
  private int borderColor;
  /**
   * spaceBetweenLines and scaleX are set by no constructor and stay 1 until their setters run.
   */
  private float spaceBetweenLines = 1F;
  private float scaleX = 1F;

  public TextInfo(String text, int fontSize, int color, String font, TextAlign align, int backgroundColor, boolean vCentered, int borderColor) {
    this.text = text;
    this.fontSize = fontSize;
    this.color = color;
    this.font = font;
    this.align = align;
    this.backgroundColor = backgroundColor;
    this.borderColor = borderColor;
    this.vCentered = vCentered;
  }

  /**
   * Leaves borderColor at the int default 0.
   */
  public TextInfo(String text, int fontSize, int color, String font, TextAlign align, int backgroundColor, boolean vCentered) {
    this.text = text;
    this.fontSize = fontSize;
    this.color = color;
    this.font = font;
    this.align = align;
    this.backgroundColor = backgroundColor;
    this.vCentered = vCentered;
  }

  /**
   * borderColor stays 0 and vCentered stays false.
   */
  public TextInfo(String text, int fontSize, int color, String font, TextAlign align, int backgroundColor) {
    this.text = text;
    this.fontSize = fontSize;
    this.color = color;
    this.font = font;
    this.align = align;
    this.backgroundColor = backgroundColor;
  }

  /**
   * Leaves font null, align LEFT, and the background and border colours at 0.
   */
  public TextInfo(String text, int fontSize, int color) {
    this.text = text;
    this.fontSize = fontSize;
    this.color = color;
  }

  public TextInfo(String text, int fontSize, int color, String font) {
    this.text = text;
    this.fontSize = fontSize;
    this.color = color;
    this.font = font;
  }

  public TextInfo(String text, int fontSize, int color, String font, TextAlign align) {
    this.text = text;
    this.fontSize = fontSize;
    this.color = color;
    this.font = font;
    this.align = align;
  }

  /**
   * The same as the three-argument form but with an alignment; font stays null.
   */
  public TextInfo(String text, int fontSize, int color, TextAlign align) {
    this.text = text;
    this.fontSize = fontSize;
    this.color = color;
    this.align = align;
  }

  public String getText() {
    return text;
  }

  public String getFont() {
    return font;
  }

  /**
   * Texture does not declare this setter, so only callers that hold a TextInfo can set it.
   */
  public void setPrivateData(int privateData) {
    this.privateData = privateData;
  }

  @Override
  public int getPrivateData() {
    return privateData;
  }

  @Override
  public TextureState isLoaded() {
    return loaded;
  }

  @Override
  public void setLoaded(TextureState loaded) {
    this.loaded = loaded;
  }

  @Override
  public V2d getSize() {
    return size;
  }

  public int getColor() {
    return color;
  }

  /**
   * Writes into the existing size object instead of replacing it.
   */
  public void setSize(int bw, int bh) {
    size.setXY(bw, bh);
  }

  public int getFontSize() {
    return fontSize;
  }

  public void setAlign(TextAlign align) {
    this.align = align;
  }

  public void setVCentered(boolean vCentered) {
    this.vCentered = vCentered;
  }

  public void setBackgroundColor(int backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  public boolean isVCentered() {
    return vCentered;
  }

  @Override
  public int getWidth() {
    return size.getX();
  }

  @Override
  public int getHeight() {
    return size.getY();
  }

  public int getBorderColor() {
    return borderColor;
  }

  public TextAlign getAlign() {
    return align;
  }

  public float getSpaceBetweenLines() {
    return spaceBetweenLines;
  }

  public void setSpaceBetweenLines(float spaceBetweenLines) {
    this.spaceBetweenLines = spaceBetweenLines;
  }

  /**
   * Returns the value stored by setScaleX.
   */
  public float getTextScaleX() {
    return scaleX;
  }

  public void setScaleX(float scaleX) {
    this.scaleX = scaleX;
  }
}
