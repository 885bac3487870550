/*
 * The common contract shared by packs and text textures: private data, load state, and size with
 * width and height.
 */
package com.solsadex.game.view.texture;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;

public interface Texture {

  int getPrivateData();

  TextureState isLoaded();

  void setLoaded(TextureState loaded);

  V2d getSize();

  int getWidth();

  int getHeight();
}
