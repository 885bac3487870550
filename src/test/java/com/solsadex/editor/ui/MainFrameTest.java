/*
 * Drives the editor's main window through its three map-opening actions and checks the map window
 * each one opens. Each test builds a fresh MainFrame on the Swing event thread. Actions that raise
 * modal dialogs are queued with GameDriver.later, which leaves the test thread free to answer the
 * input and error dialogs by their titles. waitForMapWindow polls until exactly one
 * MapCanvasContainer exists, and tearDown disposes every such window and then the frame, so each
 * test starts with no map window.
 */
package com.solsadex.editor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsadex.editor.GameDriver;
import com.solsadex.editor.ui.map.MapCanvasContainer;
import com.solsadex.game.util.V2d;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JFileChooser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The main window's map jobs, as its toolbar buttons run them, on the copy of the sample assets. */
public class MainFrameTest {

	/**
	 * Built anew before each test and disposed after it.
	 */
	private MainFrame frame;

	@Before
	public void setUp() throws Exception {
		// The frame is constructed on the event dispatch thread, and GameDriver.onEdt hands the
		// Callable's result back to the test thread.
		frame = GameDriver.onEdt(new Callable<MainFrame>() {
			@Override
			public MainFrame call() {
				return new MainFrame();
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		// Every map window a test opened is disposed before the frame, so the window counts
		// checked in the next test start from none.
		for (MapCanvasContainer container : GameDriver.windows(MapCanvasContainer.class)) {
			container.dispose();
		}
		frame.dispose();
	}

	@Test
	public void newMapOpensAnEmptyMapOfTheGivenSizeOrReportsAParsingError() throws Exception {
		// The action is queued with later, not run through onEdt, because it waits on a modal
		// input dialog that the test thread answers next.
		GameDriver.later(new Runnable() {
			public void run() {
				frame.showCreateNewMapCanvas();
			}
		});
		// "ten" is not two numbers, so the frame shows a parsing error and opens no map window.
		GameDriver.answer("Input", "ten", "OK");
		GameDriver.answer("Parsing error!", null, "OK");
		assertTrue(GameDriver.windows(MapCanvasContainer.class).isEmpty());

		GameDriver.later(new Runnable() {
			public void run() {
				frame.showCreateNewMapCanvas();
			}
		});
		// "10 10" gives a 10 by 10 map whose level has no entities and no NPCs.
		GameDriver.answer("Input", "10 10", "OK");
		MapCanvasContainer map = waitForMapWindow();
		assertEquals(new V2d(10, 10), map.getMapCanvas().getGameModelManager().getTiledBackground().getMapTilesSize());
		assertTrue(map.getMapCanvas().getGameModelManager().getGameLevel().getEntities().isEmpty());
		assertTrue(map.getMapCanvas().getGameModelManager().getGameLevel().getNpcs().isEmpty());
	}

	@Test
	public void loadMapFromFileOpensTheChosenTilesetWithItsLevel() throws Exception {
		// Choosing both the tileset and the level file loads the map together with the level's
		// five entities.
		chooseFiles(new File("assets/maps/0.3.tileset"), new File("assets/maps/0.3.level"));
		MapCanvasContainer map = waitForMapWindow();
		assertEquals("0.3", map.getMapCanvas().getGameModelManager().getTiledBackground().getMapName());
		assertEquals(5, map.getMapCanvas().getGameModelManager().getGameLevel().getEntities().size());
		map.dispose();

		// With the tileset alone, the map opens with an empty level.
		chooseFiles(new File("assets/maps/0.3.tileset"));
		map = waitForMapWindow();
		assertEquals(new V2d(4, 4), map.getMapCanvas().getGameModelManager().getTiledBackground().getMapTilesSize());
		assertTrue(map.getMapCanvas().getGameModelManager().getGameLevel().getEntities().isEmpty());
	}

	@Test
	public void loadMapNumberOpensTheMapOrReportsAMissingFile() throws Exception {
		GameDriver.later(new Runnable() {
			public void run() {
				frame.showLoadMapByName();
			}
		});
		// "9.9" names no map in the assets, so an error dialog appears and no window opens.
		GameDriver.answer("Input", "9.9", "OK");
		GameDriver.answer("Error", null, "OK");
		assertTrue(GameDriver.windows(MapCanvasContainer.class).isEmpty());

		GameDriver.later(new Runnable() {
			public void run() {
				frame.showLoadMapByName();
			}
		});
		GameDriver.answer("Input", "0.3", "OK");
		assertEquals(1, waitForMapWindow().getMapCanvas().getGameModelManager().getGameLevel().getNpcs().size());
	}

	/**
	 * Queues the frame's file-loading action, whose chooser blocks, then looks up the dialog
	 * titled Open. It sets the selection and approves it on the event thread, as Swing requires.
	 */
	private void chooseFiles(final File... files) throws Exception {
		GameDriver.later(new Runnable() {
			public void run() {
				frame.showLoadMapFromFile(null);
			}
		});
		final JFileChooser chooser = GameDriver.find(GameDriver.dialog("Open"), JFileChooser.class, null);
		GameDriver.onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				File[] absolute = new File[files.length];
				for (int i = 0; i < files.length; i++) {
					absolute[i] = files[i].getAbsoluteFile();
				}
				chooser.setSelectedFiles(absolute);
				chooser.approveSelection();
				return null;
			}
		});
	}

	/**
	 * Polls until exactly one map window exists and returns it; a second open map window would
	 * keep the condition false.
	 */
	private MapCanvasContainer waitForMapWindow() throws Exception {
		GameDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return GameDriver.windows(MapCanvasContainer.class).size() == 1;
			}
		});
		List<MapCanvasContainer> maps = GameDriver.windows(MapCanvasContainer.class);
		return maps.get(0);
	}
}
