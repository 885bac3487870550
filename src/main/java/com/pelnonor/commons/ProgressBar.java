/*
 * Horizontal bar five times as long as it is high, with a fill icon, bracket ends and centred
 * white text. Below MINIMUM_SIZE only the text is drawn: the base uses the NULL texture and no
 * fill or brackets exist. setProgress takes a percentage and stretches the fill from the bar's
 * left end.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.LogicGS;
import com.solsadex.game.GameContext;
import com.solsadex.game.TexturePack;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

public class ProgressBar extends Icon {

	private Icon progressIcon;
	private TextLabel textLabel;
	private int length;
	private int size;
	private static final int MINIMUM_SIZE = 28;
	private String texture;

	public ProgressBar(GameContext ctx, int size, V2d pos, String texture) {
		super(ctx, size < MINIMUM_SIZE ? new TextureInfo(RpgPack.NULL, 0) : new TextureInfo(RpgPack.BRACKET, 3), pos, false);
		this.size = size;
		this.texture = texture;
		// Size 32 gives a 160 by 32 bar.
		length = size * 5;
		getSpriteModel().setRequestedSize(new V2d(length, size));

		if (size >= MINIMUM_SIZE) {
			progressIcon = new Icon(ctx, new TextureInfo(RpgPack.NULL, 0), V2d.V0, false);
			add(progressIcon);
	
			// Brackets sit at both ends, each 1.5 times the size wide.
			Icon bracketLeft = new Icon(ctx, new TextureInfo(RpgPack.BRACKET, 0), new V2d(-length / 2, 0), false);
			Icon bracketRight = new Icon(ctx, new TextureInfo(RpgPack.BRACKET, 1), new V2d(length / 2, 0), false);
			bracketLeft.getSpriteModel().setRequestedSize(new V2d((int)(size * 1.5), size));
			bracketRight.getSpriteModel().setRequestedSize(new V2d((int)(size * 1.5), size));
			add(bracketLeft);
			add(bracketRight);
		}

		// Small bars use a larger font ratio, 0.7 of the size instead of 0.5, because the text is
		// all they show.
		TextInfo ti = new TextInfo("", (int)(size * (size < MINIMUM_SIZE ? 0.7 : 0.5)), FontType.WHITE.color, LogicGS.getDefaultFont());
		ti.setAlign(TextAlign.CENTER);
		ti.setVCentered(true);
		textLabel = new TextLabel(ctx, ti, pos);
		add(textLabel);
	}

	public void setProgress(int progress, String text) {
		if (progress == 0) {
			// Zero becomes 1, so the fill keeps some width; with length 160 that is 1 pixel.
			progress = 1;
		}
		// Example: 50 percent of 160 is 80, centred at -80 + 40 = -40, so the fill's left edge
		// sits at -80, the left bracket.
		int progressLength = (int)((progress / 100.0) * length);

		if (size >= MINIMUM_SIZE) {
			// The fill texture is requested at a width equal to the percentage and a height of 16.
			progressIcon.setTexture(new TextureInfo(TexturePack.getTexture(texture, new V2d(progress, 16))));
			progressIcon.setPosition(new V2d(-length / 2 + progressLength / 2, 0));
			progressIcon.getSpriteModel().setRequestedSize(new V2d(progressLength, size / 2));
		}
		textLabel.setText(text);
	}

	@Override
	public boolean drawParentFirst() {
		return true;
	}

	public TextLabel getTextLabel() {
		return textLabel;
	}
}
