/*
 * String helpers for shortening class names and formatting durations.
 */
package com.solsadex.editor.ui.tools;

import java.util.concurrent.TimeUnit;

public class VariousTools {

	/**
	 * Returns the text after the last dot, so a.b.Unit gives Unit. A name without dots comes back
	 * unchanged.
	 */
	public static String classNameFromCannonicalClassName(String cannonicalName) {
		String[] parts = cannonicalName.split("\\.");
		if ( parts.length < 2 ) {
			return cannonicalName;
		} else {
			return parts[parts.length-1];
		}
	}

	/**
	 * Splits whole seconds into minutes and the remainder, so 125 gives 2m 5s.
	 */
	public static String secondsToMinutesSecondsString(int time) {
		return String.format("%dm %ds",
				TimeUnit.SECONDS.toMinutes(time),
				time - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(time))
		);
	}
	
}
