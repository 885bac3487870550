/*
 * Shows an animated wait indicator: a playable whose non-shiftable sprite uses the GamePack.WAIT
 * texture at the given position and animates through an AnimationModifier given 200.
 */
package com.solsadex.game;

import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.GamePack;
import com.solsadex.game.view.texture.TextureInfo;

public class WaitIcon extends Playable {

	public WaitIcon(GameContext gameContext, V2d position) {
		super(gameContext);
		this.spriteModel = new SpriteModel(new TextureInfo(GamePack.WAIT, 0,
				8), position);
		spriteModel.setShiftable(false);
		spriteModel.setAnimateModifier(new AnimationModifier(this.ctx, 200));
	}

}
