package com.solsadex.game.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.BreakIterator;
import java.util.Locale;

public class TextUtil {

	/**
	 * Breaks the text into lines of at most length characters, at the line break opportunities of the locale;
	 * a word longer than a line is cut.
	 */
	public static String wrapText(String text, int length, Locale locale) {
		if (text == null || length <= 0) {
			return text;
		}
		StringBuilder wrapped = new StringBuilder();
		StringBuilder line = new StringBuilder();
		BreakIterator breaks = BreakIterator.getLineInstance(locale);
		breaks.setText(text);
		int start = breaks.first();
		for (int end = breaks.next(); end != BreakIterator.DONE; start = end, end = breaks.next()) {
			String word = text.substring(start, end);
			if (line.length() + word.trim().length() > length && line.length() > 0) {
				wrapped.append(line.toString().trim()).append('\n');
				line.setLength(0);
			}
			while (word.trim().length() > length) {
				wrapped.append(word, 0, length).append('\n');
				word = word.substring(length);
			}
			line.append(word);
		}
		return wrapped.append(line.toString().trim()).toString();
	}

	public static String getStackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

}
