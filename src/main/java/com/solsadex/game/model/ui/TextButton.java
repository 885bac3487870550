/*
 * A Button that carries a centred TextLabel child and routes its text changes to that label.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

public class TextButton extends Button implements TextWidget {	
	
	private TextLabel ti;
	
	/**
	 * The passed TextInfo itself is switched to vertical centring and centre alignment before the
	 * label is built from it.
	 */
	public TextButton(GameContext ctx, TextureInfo textureInfo, TextInfo textInfo) {
		super(ctx, textureInfo, V2d.V0, false);
		
		textInfo.setVCentered(true);
		textInfo.setAlign(TextAlign.CENTER);
		ti = new TextLabel(ctx, textInfo, V2d.V0);
		ti.getSpriteModel().setContainsRelativePositioning(true);
		add(ti);
	}
	
	public void setTextSize(int textSize) {
		ti.setTextSize(textSize);
	}

	@Override
	public void setText(String text) {
		ti.setText(text);
	}
}
