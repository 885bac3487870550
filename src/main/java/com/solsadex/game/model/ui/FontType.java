/*
 * Text styles pairing a font name with a text colour and a border colour, which Number copies into
 * the TextInfo it builds.
 */
package com.solsadex.game.model.ui;

public enum FontType {
	BLACK("bold", 0xff000000, 0xffffffff), RED("bold", 0xffff0000, 0xffffffff), WHITE(
			"bold", 0xffffffff, 0xffffffff),
			
	OMEGA("notosans", 0xff709a52, 0),
	OMEGA_BOLD("notosansbold", 0xff709a52, 0),
	OMEGA_YELLOW_BOLD("notosansbold", 0xffc16d20, 0);
	
	public String font;
	public int color;
	public int borderColor;

	FontType(String font, int color, int borderColor) {
		this.font = font;
		this.color = color;
		this.borderColor = borderColor;
	}
}
