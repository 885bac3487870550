/*
 * Chest whose opened state is stored in the scenario's opened-chest collection under the key
 * "levelName.x.y". Entering an unopened chest advances its texture, plays the open sound, adds the
 * item the chest manager gives for that key, and records the key. Because the key is checked on
 * each enter, a chest yields its item only once per scenario.
 */
package com.solsadex.game.model.entities;

import com.pelnonor.logic.SoundDefinitions;
import com.solsadex.game.GameContext;
import com.solsadex.game.Scenario;
import com.solsadex.game.model.EntitySubType;

import java.util.ArrayList;

public class Chest extends Building {

	private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();

	static {
		subType.add(EntitySubTypeDefinitions.CHEST);
	}

	public Chest(GameContext ctx) {
		super(ctx);
	}

	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return subType;
	}

	public void setOpened() {
		// The opened look is the texture number right after the closed one.
		spriteModel.setTextureNumber(spriteModel.getTextureNumber() + 1);
		ctx.getEffectsManager().playSound(SoundDefinitions.OPEN);
	}

	@Override
	public void changeLife(int opened) {
		spriteModel.setTextureNumber(spriteModel.getTextureNumber() + opened);
	}

	public void updateState(Scenario scenario) {
		if (isOpened(scenario)) {
			changeLife(1);
		}
		else {
			changeLife(0);
		}
	}

	@Override
	public boolean enter(Scenario scenario) {
		// For example, level "forest" and position (32, 48) give the key "forest.32.48".
		String location = scenario.getGameLevel().getLevelName() + "." + getPosition().getX() + "." + getPosition().getY();

		if (!isOpened(scenario)) {
			setOpened();
			Integer itemId = scenario.getChestManager().getChestContent(location);
			scenario.getGravepack().addItem(itemId);
			scenario.getOpenedChests().add(location);
		}
		// Returns false whether or not the chest was just opened.
		return false;
	}

	protected boolean isOpened(Scenario scenario) {
		String location = scenario.getGameLevel().getLevelName() + "." + getPosition().getX() + "." + getPosition().getY();
		return scenario.getOpenedChests().contains(location);
	}
}
