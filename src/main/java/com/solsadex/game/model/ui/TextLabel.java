/*
 * A sprite that renders text and changes it by replacing the sprite's TextInfo with a new copy in
 * which one property differs.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextInfo;

public class TextLabel extends Playable implements TextWidget {
	
	public TextLabel(GameContext ctx, TextInfo textInfo) {
		super(ctx);

		this.spriteModel = new SpriteModel(textInfo, V2d.V0, true);
		
		this.spriteModel.setShiftable(false);
	}
	
	public TextLabel(GameContext ctx, TextInfo textInfo, V2d pos) {
		super(ctx);

		this.spriteModel = new SpriteModel(textInfo, pos);
		
		this.spriteModel.setShiftable(false);
	}
	
	/**
	 * Each setter rebuilds the TextInfo from the current one's size, colour, font, alignment,
	 * background, vertical centring and border. It then carries over horizontal scale and line
	 * spacing, which the constructor does not take.
	 */
	@Override
	public void setText(String text) {
		TextInfo t = spriteModel.getTextInfo();
		TextInfo ti = new TextInfo(text, t.getFontSize(), t.getColor(), t.getFont(), t.getAlign(), t.getBackgroundColor(), t.isVCentered(), t.getBorderColor());
		ti.setScaleX(t.getTextScaleX());
		ti.setSpaceBetweenLines(t.getSpaceBetweenLines());
		spriteModel.setTextInfo(ti);
	}

	/**
	 * Same copy as setText, but the new text also gets the given colour.
	 */
	public void setText(String text, int color) {
		TextInfo t = spriteModel.getTextInfo();
		TextInfo ti = new TextInfo(text, t.getFontSize(), color, t.getFont(), t.getAlign(), t.getBackgroundColor(), t.isVCentered(), t.getBorderColor());
		spriteModel.setTextInfo(ti);
		ti.setScaleX(t.getTextScaleX());
		ti.setSpaceBetweenLines(t.getSpaceBetweenLines());
	}
	
	/**
	 * Keeps the current text and swaps only the colour.
	 */
	public void setColor(int color) {
		TextInfo t = spriteModel.getTextInfo();
		TextInfo ti = new TextInfo(t.getText(), t.getFontSize(), color, t.getFont(), t.getAlign(), t.getBackgroundColor(), t.isVCentered(), t.getBorderColor());
		spriteModel.setTextInfo(ti);
		ti.setScaleX(t.getTextScaleX());
		ti.setSpaceBetweenLines(t.getSpaceBetweenLines());
	}
	
	public String getText() {
		return spriteModel.getTextInfo().getText();
	}
	
	public int getColor() {
		return spriteModel.getTextInfo().getColor();
	}

	/**
	 * Keeps the text and colour, changing only the font size.
	 */
	public void setTextSize(int textSize) {
		TextInfo t = spriteModel.getTextInfo();
		TextInfo ti = new TextInfo(t.getText(), textSize, t.getColor(), t.getFont(), t.getAlign(), t.getBackgroundColor(), t.isVCentered(), t.getBorderColor());
		spriteModel.setTextInfo(ti);
		ti.setScaleX(t.getTextScaleX());
		ti.setSpaceBetweenLines(t.getSpaceBetweenLines());
	}
}
