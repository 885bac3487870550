/*
 * Formats numbers and wraps text for display. Wrapping reads the "language" setting, maps it
 * through LogicGS.getLocale and halves the width for wide-glyph languages before calling TextUtil.
 */
package com.pelnonor.logic;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.TextUtil;

import java.util.Locale;

public class LogicHelper {
	
	public static String roundValue(long value) {
		// Values above 10000 are cut to whole thousands: 15999 shows as "15k", while 10000 stays
		// "10000".
		return value > 10000 ? (value/1000) + "k" : String.valueOf(value);
	}
	
	public static String wrapText(GameContext ctx, int length, String text) {
		// Turns literal backslash-n sequences into real line breaks, wraps each segment on its own
		// and rejoins them, so forced breaks survive wrapping.
		if (text.contains("\\n")) {			
			text = text.replace("\\n", "\n");
			String[] forcedLines = text.split("\n");
			String wrapped = "";
			for (int i = 0; i < forcedLines.length; i++) {
				String ll = wrapText(ctx, length, forcedLines[i]);
				wrapped += ll;
				if (i != forcedLines.length - 1) {
					wrapped += "\n";
				}
			}
			return wrapped;
		} else {
			String lang = ctx.getFilesManager().readSetting("language", "");
			Locale locale = LogicGS.getLocale(lang);
			
			boolean wideChar = LogicGS.wideCharacters(lang);
			if (wideChar) {
				// Wide glyphs take about two columns, so a width of 40 becomes 20.
				length = (int) ((double)length * 1.0 / 2.0);			
			}
			return TextUtil.wrapText(text, length, locale);
		}
	}

}
