/*
 * An inert GameListener: registrations and commands do nothing, the manager getters return null,
 * flags return false, and sizes are zero vectors. Text is measured with a fixed width per
 * character.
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

public class GameListenerStub implements GameListener {

	@Override
	public void registerPlayable(Playable playable) {
	}

	@Override
	public void registerExecutable(Executable executable) {
	}

	@Override
	public void registerTiledBackground(TiledBackground tiledBackground) {
	}

	@Override
	public EffectsManager getEffectsManager() {
		return null;
	}

	@Override
	public FilesManager getFilesManager() {
		return null;
	}

	@Override
	public NotificationsManager getNotificationsManager() {
		return null;
	}

	@Override
	public Analytics getAnalytics() {
		return null;
	}

	@Override
	public void onEndGame() {
	}

	@Override
	public void putCustomDataForBugReport(String sessionKey, String data) {
	}

	@Override
	public void sendScore(int score, int level, String byUnit) {
	}

	@Override
	public void sendCaughtException(Exception e) {
	}

	@Override
	public void setAdvertVisible(boolean visible) {
	}

	@Override
	public void showFullScreenAdvert() {
	}

	@Override
	public void setUserInputParameters(int longClickTimeout, int movingMinimumRange, List<V2d> joystickPoints) {
	}

	@Override
	public void doBackup() {
	}

	@Override
	public void zoom(float zoom) {
	}

	@Override
	public boolean isMultitouchSupported() {
		return false;
	}

	@Override
	public boolean isShowingAds() {
		return false;
	}

	@Override
	public V2d getAdvertSize() {
		// Returns the shared V2d.V0 constant, while getTextureDimensions builds a new V2d on each
		// call.
		return V2d.V0;
	}

	@Override
	public boolean isJoystickEnabled() {
		return false;
	}

	@Override
	public void openRatingPage() {
	}

	@Override
	public void showTextInput(TextInputType textInputType, TextInputListener textInputListener, String initValue) {
	}

	@Override
	public void hideTextInput() {
	}

	@Override
	public void setTextInputParameters(int height, String hint) {
	}

	@Override
	public V2d getTextInputSize() {
		return V2d.V0;
	}

	@Override
	public void buyItem(String item) {
	}

	@Override
	public float measureText(String text, String font, int fontHeight) {
		// Width is 8 per character; example: "Gold" measures 4 * 8 = 32.
		return text.length() * 8;
	}

	@Override
	public V2d getTextureDimensions(String textureAssetName) {
		return new V2d();
	}

	@Override
	public String getUniqueId() {
		return "";
	}

}
