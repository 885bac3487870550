/*
 * Tests the Scenario window that a map window's palette opens. It covers placing entities and NPC
 * groups with the tabbed entity palette, clearing NPCs, removing an entity with a Shift right
 * press, saving, and starting and stopping the game. The first test saves to copies of map 0.4
 * named 5.5, and the second to a map built in memory and saved as 6.6. openScenario presses the
 * palette's Scenario button and returns the first ScenarioMenuContainer window. Each test creates
 * its own driver, which tearDown stops.
 */
package com.solsadex.editor.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelnonor.logic.SpecificGameLevel;
import com.solsadex.editor.GameDriver;
import com.solsadex.editor.simulator.ModelObjectGenerator;
import com.solsadex.game.model.EntityVO;
import com.solsadex.game.model.Tile;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.util.V2d;

import java.awt.event.InputEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Test;

/** The Scenario window of a map: its entity palette, Clear NPC, removing entities and Save. */
public class ScenarioWindowTest {

	/**
	 * Set by each test, since the tests open different maps.
	 */
	private GameDriver driver;

	@After
	public void tearDown() throws Exception {
		driver.stop();
	}

	@Test
	public void paletteAddsEntitiesClearNpcAndShiftRightClickRemoveThemAndSaveWritesTheMap() throws Exception {
		// Map 0.4's tileset and level are copied to 5.5, so Save writes to the copy.
		for (String ending : Arrays.asList(".tileset", ".level")) {
			Files.copy(new File("assets/maps/0.4" + ending).toPath(), new File("assets/maps/5.5" + ending).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		driver = new GameDriver().open("5.5");
		ScenarioMenuContainer scenario = openScenario();
		JTabbedPane tabs = GameDriver.find(scenario, JTabbedPane.class, null);
		// Tab titles are compared as a set, so their order does not matter.
		HashSet<String> titles = new HashSet<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(tabs.getTitleAt(i));
		}
		assertEquals(new HashSet<String>(Arrays.asList("SHOP", "PORTAL", "SIGN", "CHEST", "ENEMY_UNIT", "NPC_UNIT")), titles);

		// Each entity goes to the cell selected before its button: the SIGN button gives entity
		// 300 at (3,3). The ENEMY_UNIT button, with (20,20) selected, stores NPC group 100 under
		// big tile (1,1) and adds no entity.
		driver.press(3, 3, InputEvent.BUTTON1_DOWN_MASK);
		GameDriver.click(GameDriver.buttons((JComponent) tabs.getComponentAt(tabs.indexOfTab("SIGN"))).get(0));
		driver.press(20, 20, InputEvent.BUTTON1_DOWN_MASK);
		GameDriver.click(GameDriver.buttons((JComponent) tabs.getComponentAt(tabs.indexOfTab("ENEMY_UNIT"))).get(0));
		SpecificGameLevel level = driver.game().getGameLevel();
		assertEquals(1, level.getEntities().size());
		assertEquals(300, level.getEntities().get(0).getEntityId());
		assertEquals(new V2d(3, 3), level.getEntities().get(0).getPosition());
		assertEquals(Arrays.asList(100), level.getNpcs(new V2d(1, 1)));

		// The level read back from 5.5.level holds the same entity and NPC group.
		GameDriver.click(GameDriver.find(scenario, AbstractButton.class, "Save"));
		SpecificGameLevel saved = SpecificGameLevel.readGameLevel(new FileInputStream("assets/maps/5.5.level"));
		assertEquals(300, saved.getEntities().get(0).getEntityId());
		assertEquals(Arrays.asList(100), saved.getNpcs(new V2d(1, 1)));

		// After Clear NPC, getNpcs for (1,1) returns null, not an empty list; then Shift with a
		// right press at (3,3) removes the sign.
		GameDriver.click(GameDriver.find(scenario, AbstractButton.class, "Clear NPC"));
		assertNull(level.getNpcs(new V2d(1, 1)));
		driver.press(3, 3, InputEvent.BUTTON3_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
		assertTrue(level.getEntities().isEmpty());
	}

	@Test
	public void saveOfANewMapAsksForTheFileAndWritesBothFiles() throws Exception {
		new File("assets/maps/6.6.tileset").delete();
		new File("assets/maps/6.6.level").delete();
		// The map is built in memory instead of being opened from a file, so Save shows a chooser
		// for where to write it.
		driver = new GameDriver();
		GameDriver.onEdt(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				driver.frame = new com.solsadex.editor.ui.MainFrame();
				// A 3 by 2 map with ground type 1 and one tile in big tile (2,1), plus an entity
				// at (40,20), gives values the written files must keep.
				TiledBackground map = ModelObjectGenerator.createTiledBackground(3, 2, 512);
				map.getBigTile(2, 1).setGroundType((byte) 1);
				map.getBigTile(2, 1).getTiles().add(new Tile(new V2d(4, 5), (byte) 3, (byte) 0, (byte) 0));
				driver.container = driver.frame.createMapCanvasContainer(map, ModelObjectGenerator.createEmptyGameLevel());
				driver.game().getGameLevel().getEntities().add(new EntityVO(301, new V2d(40, 20)));
				return null;
			}
		});
		final ScenarioMenuContainer scenario = openScenario();
		// Save is queued with later because the chooser it opens is modal.
		GameDriver.later(new Runnable() {
			public void run() {
				GameDriver.find(scenario, AbstractButton.class, "Save").doClick();
			}
		});
		final JFileChooser chooser = GameDriver.find(GameDriver.dialog("Open"), JFileChooser.class, null);
		GameDriver.onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				// The chosen name has no extension; 6.6.tileset and 6.6.level are both written
				// from it, and the map takes the name 6.6.
				chooser.setSelectedFile(new File("assets/maps/6.6").getAbsoluteFile());
				chooser.approveSelection();
				return null;
			}
		});
		// The level file was deleted at the start, so it only has content once Save has written
		// it.
		GameDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return new File("assets/maps/6.6.level").length() > 0;
			}
		});

		TiledBackground map = TiledBackground.readTiledBackground(new FileInputStream("assets/maps/6.6.tileset"));
		assertEquals(new V2d(3, 2), map.getMapTilesSize());
		assertEquals(1, map.getBigTile(2, 1).getGroundType());
		assertEquals(new Tile(new V2d(4, 5), (byte) 3, (byte) 0, (byte) 0), map.getBigTile(2, 1).getTiles().get(0));
		SpecificGameLevel level = SpecificGameLevel.readGameLevel(new FileInputStream("assets/maps/6.6.level"));
		assertEquals(new V2d(40, 20), level.getEntities().get(0).getPosition());
		assertEquals("6.6", driver.game().getTiledBackground().getMapName());
	}

	@Test
	public void startRunsTheGameOnTheMapAndStopEndsIt() throws Exception {
		driver = new GameDriver().open("0.3");
		// While the game runs, Start reads Stop; the wait needs both the simulation flag and a
		// hero. A second click ends the simulation and restores the label.
		AbstractButton start = GameDriver.find(openScenario(), AbstractButton.class, "Start");
		GameDriver.click(start);
		GameDriver.waitFor(() -> driver.game().isSimulation() && driver.hero() != null);
		assertEquals("Stop", start.getText());
		GameDriver.click(start);
		assertFalse(driver.game().isSimulation());
		assertEquals("Start", start.getText());
	}

	private ScenarioMenuContainer openScenario() throws Exception {
		TilesMenuContainer palette = GameDriver.windows(TilesMenuContainer.class).get(0);
		GameDriver.click(GameDriver.find(palette, AbstractButton.class, "Scenario"));
		return GameDriver.windows(ScenarioMenuContainer.class).get(0);
	}
}
