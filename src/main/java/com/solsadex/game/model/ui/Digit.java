/*
 * A sprite showing one digit, picked as frame textureOffset + number of the given pack; with
 * offset 10 and number 3 it shows frame 13.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

public class Digit extends Playable {

	public Digit(GameContext ctx, V2d v2d, int number, Pack textureEnum, int textureOffset) {
		super(ctx);

		spriteModel = new SpriteModel(new TextureInfo(textureEnum, textureOffset + number, 0), v2d);
	}
}
