/*
 * A non-shiftable Button showing texture n of a pack, flagged for relative positioning so an
 * enclosing Icon forwards translated clicks to it.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

public class RButton extends Button {	
	
	public RButton(GameContext ctx, Pack pack, int n, V2d v2d) {
		super(ctx, new TextureInfo(pack, n), v2d, false);
		
		spriteModel.setContainsRelativePositioning(true);
	}	
}
