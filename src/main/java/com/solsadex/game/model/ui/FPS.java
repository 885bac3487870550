/*
 * A left-aligned Number that displays a frame-rate figure, kept at screen coordinates rather than
 * relative ones.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.UIHelper;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;

public class FPS extends Number {
	private int framesCount;
	private long lastTime;

	public FPS(GameContext ctx, V2d v2d) {
		super(ctx, v2d, 0,FontType.BLACK, UIHelper.getIconSize().getX() / 2, TextAlign.LEFT);
		
		getSpriteModel().setContainsRelativePositioning(false);
	}
	
	/**
	 * Counts one frame per call; once more than 1000 ms have passed, it shows framesCount divided
	 * by one plus the child count, e.g. 120 frames with one child shows 60, then restarts the
	 * count.
	 */
	public void countFPS() {				
		long actualTime = System.currentTimeMillis();
		framesCount++;

		if (actualTime - lastTime > 1000) {
			lastTime = actualTime;
			setNumber(framesCount / (1 + getContainedPlayables().size()));
			framesCount = 0;
		}
	}
}
