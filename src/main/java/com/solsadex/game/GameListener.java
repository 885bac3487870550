/*
 * Lists the platform services the game core calls: registering the playable, executable and
 * background, supplying the effects, files, notifications and analytics managers, and handling
 * ads, text input, purchases, scoring, measurement and backup. GameControllerImpl uses the
 * register methods, getAnalytics, onEndGame, doBackup, setUserInputParameters and
 * putCustomDataForBugReport.
 */
package com.solsadex.game;

import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.V2d;

import java.util.List;

public interface GameListener {
	/**
	 * GameControllerImpl passes null here during init to detach the previous playable.
	 */
	void registerPlayable(Playable playable);
	void registerExecutable(Executable executable);
	void registerTiledBackground(TiledBackground tiledBackground);
	
	EffectsManager getEffectsManager();
	FilesManager getFilesManager();
	NotificationsManager getNotificationsManager();
	Analytics getAnalytics();

	void onEndGame();
	
	void putCustomDataForBugReport(String sessionKey, String data);
	
	void sendScore(int score, int level, String byUnit);
	
	void sendCaughtException(Exception e);

	void setAdvertVisible(boolean visible);
	void showFullScreenAdvert();
	
	/**
	 * GameControllerImpl passes null joystickPoints.
	 */
	void setUserInputParameters(int longClickTimeout, int movingMinimumRange, List<V2d> joystickPoints);
	
	/**
	 * GameControllerImpl calls this after each save that is not skipped because the scenario
	 * finished.
	 */
	void doBackup();
	
	void zoom(float zoom);
	
	boolean isMultitouchSupported();
	
	void setTextInputParameters(int height, String hint);
	void showTextInput(TextInputType textInputType, TextInputListener textInputListener, String initValue);
	void hideTextInput();
	
	boolean isShowingAds();
	V2d getAdvertSize();

	boolean isJoystickEnabled();
	
	void openRatingPage();
	
	V2d getTextInputSize();

	void buyItem(String productId);

	float measureText(String text, String font, int fontHeight);

	V2d getTextureDimensions(String textureAssetName);

	String getUniqueId();
}
