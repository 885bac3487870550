/*
 * Saves from the in-game menu through the UI, then checks that the slot file is written and that
 * the hero still walks.
 */
package com.solsadex.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsadex.game.Category;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.Playable;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

public class SaveGameTest {

	@Test
	public void saveFromTheGameMenuWritesTheSlotAndTheGameGoesOn() throws Exception {
		final File save = new File("assets/manualsave.data");
		// Removed first, so a non-empty file proves that this run wrote it.
		save.delete();
		final GameDriver driver = new GameDriver().start("0.3");

		driver.click(driver.shown(SpecificPack.MAIN_BUTTONS, Category.SAVE).get(0));
		GameDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return driver.shown(SpecificPack.SAVE_SLOTS, 0).size() == 3;
			}
		});
		List<Playable> slots = driver.shown(SpecificPack.SAVE_SLOTS, 0);
		Playable first = slots.get(0);
		// Screen y grows upwards, so the slot with the largest y is the top one.
		for (Playable slot : slots) {
			if (slot.getSpriteModel().getPosition().getY() > first.getSpriteModel().getPosition().getY()) {
				first = slot;
			}
		}
		driver.click(first);
		// Saving shows a notification dialog, which is closed as its OK button does.
		GameDriver.closeNotification();
		GameDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return save.length() > 0 && driver.shown(SpecificPack.SAVE_SLOTS, 0).isEmpty();
			}
		});

		driver.clickCell(8, 4);
		GameDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return driver.hero().getPosition().getX() > 4;
			}
		});
		assertTrue(save.isFile());
		// Y must be within 1 of 4, since the walk to cell (8, 4) runs along that row.
		assertEquals(4, driver.hero().getPosition().getY(), 1);
		driver.stop();
	}
}
