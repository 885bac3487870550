/*
 * The contract for a named texture pack: declared size, stored width and height, private data, a
 * nearest-rendering flag and a colour matrix.
 */
package com.solsadex.game.view.texture;

import com.solsadex.game.util.V2d;

public interface Pack extends Texture {

  String getName();

  V2d getSize();

  void setPrivateData(int privateData);

  int getPrivateData();

  int getWidth();

  void setWidth(int width);

  int getHeight();

  void setHeight(int height);

  boolean isNearestRendering();

  float[] getColorMatrix();
}
