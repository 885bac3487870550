package com.solsadex.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsadex.game.model.Entity;
import com.solsadex.game.model.entities.Hero;
import com.solsadex.game.util.V2d;

import org.junit.Test;

/** The start as TestGame.main joins it, on the copy of the sample assets in the working directory. */
public class TestGameStartTest {

	@Test
	public void simulationStartsWithTheTeamOfTheTestRunFile() throws Exception {
		GameDriver driver = new GameDriver().start("0.3");
		Entity hero = driver.hero();

		assertTrue(hero instanceof Hero);
		// Id 13 and position (4, 4) come from the sample assets for map 0.3.
		assertEquals(13, hero.getId());
		assertEquals(new V2d(4, 4), hero.getPosition());
		// Stopped so windows and the simulation do not carry into the next test.
		driver.stop();
	}
}
