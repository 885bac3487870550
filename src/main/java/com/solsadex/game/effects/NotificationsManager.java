/*
 * Declares notification, dialog and string-lookup calls, each keyed by a text tag or name.
 */
package com.solsadex.game.effects;

public interface NotificationsManager {
	void showNotification(String tag, int duration);
	boolean showDialog(String tag);
	String getDialogText();
	String getString(String name);
}
