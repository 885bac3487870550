/*
 * Draws a horizontal progress bar from three icons centered on a position: a background bracket, a
 * right-edge bracket and a fill bar that grows from the left edge. Size and position start at
 * zero, so resize must run before the bar shows anything; it then reapplies the stored progress.
 */
package com.pelnonor.commons;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

public class SimpleProgressBar extends Playable
{
	private Icon bar;
	private Icon background;
	private Icon bracketRight;

	private V2d size = V2d.V0;
	private V2d pos = V2d.V0;
	private int progress = 100;
	private int maxProgress = 100;

	public SimpleProgressBar(GameContext ctx)
	{
		super(ctx);
		init(100, 0);
	}

	public SimpleProgressBar(GameContext ctx, int maxProgress)
	{
		super(ctx);
		init(maxProgress, 0);
	}

	public SimpleProgressBar(GameContext ctx, int maxProgress, int theme)
	{
		super(ctx);
		init(maxProgress, theme);
	}

	private void init(int maxProgress, int theme)
	{
		this.maxProgress = maxProgress;

		bar = new Icon(ctx, new TextureInfo(RpgPack.BAR, theme), V2d.V0, false);
		// Bracket frames are picked in steps of 5 per theme, so theme 1 uses frames 8 and 6.
		background = new Icon(ctx, new TextureInfo(RpgPack.BRACKET, 3 + 5 * theme), V2d.V0, false);
		bracketRight = new Icon(ctx, new TextureInfo(RpgPack.BRACKET, 1 + 5 * theme), V2d.V0, false);

		playables.add(background);
		playables.add(bracketRight);
		playables.add(bar);
	}

	public void resize(V2d size, V2d pos)
	{
		this.size = size;
		this.pos = pos;

		background.getSpriteModel().setRequestedSize(size);
		background.setPosition(pos);

		bracketRight.getSpriteModel().setRequestedSize(new V2d(size.getY()));
		// The right bracket is a square as tall as the bar, centered on the bar's right edge.
		bracketRight.setPosition(new V2d(pos.getX() + size.getX() / 2, pos.getY()));

		setProgress(progress);
	}

	public void setProgress(int progress)
	{
		// A progress of 0 is stored as 1.
		if(progress == 0)
			progress = 1;
		this.progress = progress;

		// Multiplies before dividing, so with a width of 200, a maximum of 100 and progress 40,
		// len is 80 and the fill is centered 60 left of pos, touching the left edge. A maxProgress
		// of 0 throws ArithmeticException.
		int len = progress * size.getX() / maxProgress;
		bar.getSpriteModel().setRequestedSize(new V2d(len, size.getY()));
		bar.getSpriteModel().setPosition(new V2d(pos.getX() - size.getX() / 2 + len / 2, pos.getY()));
	}
	
	public int getProgress()
	{
		return progress;
	}
}
