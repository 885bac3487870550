/*
 * A life-bar sprite whose texture frame, from 0 to MAX_LEVEL, tracks the current life as a share
 * of maxLife.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.GamePack;
import com.solsadex.game.view.texture.TextureInfo;

public class LifeBar extends Playable {
	public final static int MAX_LEVEL = 7;
	
	private int maxLife;	
	
	private int life;

	public LifeBar(GameContext ctx, int maxLife) {
		super(ctx);

		this.maxLife = maxLife;
		life = maxLife;

		spriteModel = new SpriteModel(new TextureInfo(GamePack.LIFE, 0), V2d.V0, true);

		setLife(maxLife);
	}

	public void setLife(int life) {
		// Negative life or a non-positive maxLife leaves both the stored life and the frame
		// unchanged.
		if (life < 0 || maxLife <= 0) {
			return;
		}

		this.life = life;

		// Rounded proportion: maxLife 10 and life 4 give round(2.8) = 3; life above maxLife, e.g.
		// 15 of 10, gives 11 and is capped at 7.
		int v = Math.round(((float) MAX_LEVEL) * life / maxLife);

		if (v > MAX_LEVEL) {
			v = MAX_LEVEL;
		}

		spriteModel.setTextureNumber(v);
	}

	public void setMaxLife(int maxLife) {
		this.maxLife = maxLife;
	}

	public void setPosition(V2d v2d) {
		spriteModel.setPosition(v2d);
	}

	public int getLife() {
		return this.life;
	}
}
