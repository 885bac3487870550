/*
 * Switches between a menu and its normal children: a KEY_MENU event flips visibility, and while
 * visible it exposes its button list and sprite and consumes every event.
 */
package com.solsadex.game.view.layer;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.view.model.SpriteModel;

import java.util.ArrayList;

public class MenuLayer extends Layer {

	private boolean visible = false;
	private SpriteModel spriteModel = null;
	private final ArrayList<Playable> buttons = new ArrayList<Playable>();

	public MenuLayer(GameContext gameContext) {
		super(gameContext);
	}

	@Override
	public SpriteModel getSpriteModel() {
		if (visible) {
			return spriteModel;
		}
		return null;
	}

	@Override
	public ArrayList<Playable> getContainedPlayables() {
		if (visible) {
			return buttons;
		}
		// A hidden menu exposes the ordinary children added through addPlayable.
		return super.getContainedPlayables();
	}

	@Override
	public boolean onEvent(Event event) {
		if (Event.KEY_MENU == event.getEventType()) {
			visible = !visible;
			return true;
		}
		// While shown, every other event is reported handled, so it stops there.
		if (visible) {
			return true;
		}
		return false;
	}

	@Override
	public void release() {
		spriteModel = null;
		super.release();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
}
