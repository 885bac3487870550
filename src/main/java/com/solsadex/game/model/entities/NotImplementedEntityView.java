/*
 * View that draws an entity with RpgPack's NULL texture.
 */
package com.solsadex.game.model.entities;

import com.pelnonor.commons.EntityView;
import com.pelnonor.commons.RpgPack;
import com.solsadex.game.GameContext;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

public class NotImplementedEntityView extends EntityView {

	public NotImplementedEntityView(GameContext ctx) {
		super(ctx);
	}

	@Override
	public TextureInfo getTextureInfo(UnitState state) {
		// The texture info is created on the first call, and the same instance is returned after
		// that.
		if (textureInfo == null) textureInfo = new TextureInfo(RpgPack.NULL);		
		return textureInfo;
	}


	@Override
	public void init() {
		// Converts the grid position to sprite coordinates first, because the sprite is built at
		// that view position. Its texture info is a separate object from the one cached by
		// getTextureInfo.
		viewPosition = SpriteModel.toSpriteModelPosition(position);
		spriteModel = new SpriteModel(new TextureInfo(RpgPack.NULL), viewPosition);
	}
}
