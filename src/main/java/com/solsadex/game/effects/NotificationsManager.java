package com.solsadex.game.effects;

public interface NotificationsManager {
	void showNotification(String tag, int id);
	boolean showDialog(String tag);
	String getDialogText();
	String getString(String name);
}
