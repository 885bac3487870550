/*
 * Shows mana as a frame of the MANA texture, chosen by the ratio of current to maximum mana.
 */
package com.pelnonor.commons;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

public class ManaBar extends Playable {
	public static final int MAX_LEVEL = 7;

	private int maxMana;

	public ManaBar(GameContext ctx, int maxMana) {
		super(ctx);
		this.maxMana = maxMana;
		spriteModel = new SpriteModel(new TextureInfo(RpgPack.MANA, 0), V2d.V0, true);
		setMana(maxMana);
	}

	public void setMana(int mana) {
		if (mana >= 0) {
			// Example: maxMana 40 and mana 25 give round(175 / 40f), which is round(4.375) = 4.
			// Mana between 0 and maxMana maps to 0..MAX_LEVEL, and negative mana leaves the frame
			// unchanged. setMaxMana does not redraw, so the next setMana applies the new maximum.
			spriteModel.setTextureNumber(Math.round(MAX_LEVEL * mana / (float) maxMana));
		}
	}

	public void setMaxMana(int maxMana) {
		this.maxMana = maxMana;
	}

	public void setPosition(V2d position) {
		spriteModel.setPosition(position);
	}
}
