/*
 * Shows game notifications as modal information dialogs and ignores their duration. Dialogs are
 * always declined with false, the dialog text is null, and strings are returned unchanged.
 */
package com.solsadex.editor.simulator;

import com.solsadex.game.effects.NotificationsManager;

import javax.swing.JOptionPane;

public class NotificationManagerImpl implements NotificationsManager {
	
	@Override
	public void showNotification(String message, int duration) {
		JOptionPane.showMessageDialog(null, message, "notification", JOptionPane.INFORMATION_MESSAGE);
	}

	@Override
	public boolean showDialog(String text) {
		return false;
	}
	
	@Override
	public String getDialogText() {
		return null;
	}

	@Override
	public String getString(String text) {
		return text;
	}
	
	
}
