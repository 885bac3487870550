/*
 * Gives the TextureInfo for the entity with the given id.
 */
package com.solsadex.game;

import com.solsadex.game.view.texture.TextureInfo;

public interface EntityViewMaker {

	TextureInfo getTexture(final int entityId);

}
