/*
 * Picks the UI icon size once, from the icon_size setting when it is present or else from the
 * screen size. It keeps the result in a static field that defaults to V64 before init runs, and
 * serves it and scaled copies.
 */
package com.solsadex.game;

import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

public class UIHelper {

	private static V2d iconSize = V2d.V64;

	public static void init(FilesManager filesManager, V2d screenSize) {
		String iconSizeStr;

		iconSizeStr = filesManager.readSetting("icon_size", "");
		if (iconSizeStr.equals("")) {
			iconSize = calculateIconSize(screenSize);
		} else {
			iconSize = V2d.fromString(iconSizeStr);
		}
	}

	static public V2d calculateIconSize(V2d screenSize) {
		L.d(UIHelper.class, "screenSize" + screenSize);
		V2d iconSize = null;
		// Example: 1280x720 gives 96, 960x540 gives 74, 800x480 gives 64, 480x320 gives 48,
		// 1920x1080 gives 144 and 2560x1440 gives 192.
		if (screenSize.getX() <= 2200 && screenSize.getY() <= 2200) {
			if (screenSize.getX() <= 1700 && screenSize.getY() <= 1700) {
				if (screenSize.getX() > 1000 && screenSize.getY() > 700
						|| screenSize.getY() > 1000 && screenSize.getX() > 700) {
					iconSize = V2d.V96;
				} else if (screenSize.getX() > 950 && screenSize.getY() > 500
						|| screenSize.getY() > 950 && screenSize.getX() > 500) {
					iconSize = new V2d(74);
					L.d(UIHelper.class, "iconSize" + iconSize);
				} else if (screenSize.getX() < 600 && screenSize.getY() < 600) {
					iconSize = V2d.V48;
				} else {
					iconSize = V2d.V64;
				}
			} else {
				iconSize = new V2d(144);
			}

		} else {
			iconSize = new V2d(192);
		}
		return iconSize;
	}

	public static V2d getIconSize() {
		return iconSize;
	}

	/**
	 * The casts truncate: size 74 at scale 0.75 gives 55.
	 */
	public static V2d getScaledIconSize(double scale) {
		return new V2d((int) (iconSize.getX() * scale),
				(int) (iconSize.getY() * scale));
	}

}
