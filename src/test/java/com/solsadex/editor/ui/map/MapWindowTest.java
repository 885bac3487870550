/*
 * Exercises the tile tools of an editor map window opened on map 0.4. The tests press cells on the
 * canvas and click buttons of its TilesMenuContainer palette, then read the resulting tiles from
 * the canvas's TiledBackground. setUp saves the bytes of assets/terrain.list before each test.
 * tearDown writes them back, reloads the terrain definitions from that file and turns obstacle
 * display off, since tests change both. Helpers find a tile by cell within a big tile, sample the
 * painted colour of a cell, and open a terrain's tile sheet dialog.
 */
package com.solsadex.editor.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.solsadex.editor.GameDriver;
import com.solsadex.editor.engine.FileManager;
import com.solsadex.game.SpecificGS;
import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.model.Tile;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.util.V2d;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The tile jobs of a map window (map 0.4 of the copy of the sample assets), as a user clicks them. */
public class MapWindowTest {

	/**
	 * Holds the opened map window and the main frame; stopped after each test.
	 */
	private GameDriver driver;
	private MapCanvas canvas;
	private TilesMenuContainer palette;
	/**
	 * The terrain list as it was before the test, written back by tearDown.
	 */
	private byte[] terrainList;

	@Before
	public void setUp() throws Exception {
		terrainList = Files.readAllBytes(new File("assets/terrain.list").toPath());
		driver = new GameDriver().open("0.4");
		canvas = driver.container.getMapCanvas();
		palette = GameDriver.windows(TilesMenuContainer.class).get(0);
	}

	@After
	public void tearDown() throws Exception {
		// SHOW_OBSTACLES is a static flag, so a value a test left on would carry into later tests.
		SpecificGS.SHOW_OBSTACLES = false;
		Files.write(new File("assets/terrain.list").toPath(), terrainList);
		// Restoring the file is not enough on its own, so the in-memory terrain definitions are
		// read again from it.
		TerrainDefinitions.addFromFile(new FileManager("assets"));
		driver.stop();
	}

	@Test
	public void placeTransformRemoveAndUndoTilesOnTheSelectedSquares() throws Exception {
		// Cell (2,2) is selected, then Ctrl adds (3,2) to the selection, so the sheet button below
		// places a tile on both cells.
		driver.press(2, 2, InputEvent.BUTTON1_DOWN_MASK);
		driver.press(3, 2, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
		List<JButton> sheet = openSheet(1);
		GameDriver.click(sheet.get(1));
		assertEquals(new Tile(new V2d(2, 2), (byte) 1, (byte) 1, (byte) 0), tileAt(0, 0, 2, 2));
		assertEquals(new Tile(new V2d(3, 2), (byte) 1, (byte) 1, (byte) 0), tileAt(0, 0, 3, 2));

		// Rotation and flip act on every selected tile: after 90 the transformation is 1, and
		// (3,2), rotated as well, reads 5 after the vertical flip.
		GameDriver.click(GameDriver.find(palette, AbstractButton.class, "90"));
		assertEquals(1, tileAt(0, 0, 2, 2).getTransformation());
		GameDriver.click(GameDriver.find(palette, AbstractButton.class, "flip v"));
		assertEquals(5, tileAt(0, 0, 3, 2).getTransformation());

		// A right press removes only the tile at (2,2).
		driver.press(2, 2, InputEvent.BUTTON3_DOWN_MASK);
		assertEquals(null, tileAt(0, 0, 2, 2));
		// Ctrl+Z is sent straight to the canvas on the event thread; after it, (3,2) holds no tile
		// and big tile (0,0) keeps exactly one.
		GameDriver.onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
						InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z, 'z'));
				return null;
			}
		});
		assertEquals(null, tileAt(0, 0, 3, 2));
		assertEquals(1, map().getBigTile(0, 0).getTiles().size());
	}

	@Test
	public void dragSelectsFillScattersBackgroundSetsAndClearEmptiesBigTiles() throws Exception {
		driver.press(20, 20, InputEvent.BUTTON1_DOWN_MASK);
		GameDriver.onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				// The drag point is cell (2,20) in pixels: x = 2*32+16 = 80 and y = 1024-20*32-16
				// = 368, with 32-pixel cells and y counted from the bottom of a 1024-pixel canvas.
				// Dragged from (20,20), the selection then holds two entries, and the fill reaches
				// big tiles (1,1) and (0,1).
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK,
						2 * 32 + 16, 1024 - 20 * 32 - 16, 1, false));
				return null;
			}
		});
		assertEquals(2, canvas.getSelected().size());

		GameDriver.click(GameDriver.find(palette, AbstractButton.class, "Fill trees"));
		assertFalse(map().getBigTile(1, 1).getTiles().isEmpty());
		assertFalse(map().getBigTile(0, 1).getTiles().isEmpty());
		for (Tile tile : map().getBigTile(1, 1).getTiles()) {
			assertEquals(3, tile.getTerrain());
		}

		// Background opens a separate ground toolbar window; its second button sets ground type 1
		// on the two selected big tiles only, leaving (0,0) at 0.
		GameDriver.click(GameDriver.find(palette, AbstractButton.class, "Background"));
		BackgroundMapToolBar grounds = GameDriver.windows(BackgroundMapToolBar.class).get(0);
		GameDriver.click(GameDriver.buttons(grounds).get(1));
		assertEquals(1, map().getBigTile(1, 1).getGroundType());
		assertEquals(1, map().getBigTile(0, 1).getGroundType());
		assertEquals(0, map().getBigTile(0, 0).getGroundType());

		GameDriver.click(GameDriver.find(palette, AbstractButton.class, "Clear tiles"));
		assertTrue(map().getBigTile(1, 1).getTiles().isEmpty());
	}

	@Test
	public void zoomSelectSizeAndTheDisplaySwitches() throws Exception {
		// The canvas starts 1024 wide: Zoom in doubles it to 2048 and two Zoom outs take it to
		// 512. The last Zoom in returns it to 1024, the scale pixel() assumes.
		GameDriver.click(GameDriver.find(palette, AbstractButton.class, "Zoom in"));
		assertEquals(2048, canvas.getPreferredSize().width);
		GameDriver.click(GameDriver.find(palette, AbstractButton.class, "Zoom out"));
		GameDriver.click(GameDriver.find(palette, AbstractButton.class, "Zoom out"));
		assertEquals(512, canvas.getPreferredSize().width);
		GameDriver.click(GameDriver.find(palette, AbstractButton.class, "Zoom in"));

		// The size button cycles through three labels: one click gives (64,64), and two more bring
		// back (32,32).
		AbstractButton size = GameDriver.find(palette, AbstractButton.class, "(32,32)");
		GameDriver.click(size);
		assertEquals("(64,64)", size.getText());
		GameDriver.click(size);
		GameDriver.click(size);
		assertEquals("(32,32)", size.getText());

		Color tree = pixel(5, 5);
		GameDriver.click(GameDriver.find(palette, AbstractButton.class, "show obstacles"));
		assertNotEquals(tree, pixel(5, 5));
		GameDriver.click(GameDriver.find(palette, AbstractButton.class, "show obstacles"));
		assertEquals(tree, pixel(5, 5));
		// Show grid and Show objects each toggle a static flag in SpecificGS, and each is clicked
		// a second time to turn it back on for later tests.
		GameDriver.click(GameDriver.find(palette, AbstractButton.class, "Show grid"));
		assertFalse(SpecificGS.SHOW_GRID);
		GameDriver.click(GameDriver.find(palette, AbstractButton.class, "Show grid"));
		GameDriver.click(GameDriver.find(palette, AbstractButton.class, "Show objects"));
		assertFalse(SpecificGS.SHOW_OBJECTS);
		GameDriver.click(GameDriver.find(palette, AbstractButton.class, "Show objects"));
	}

	@Test
	public void maskCellsCycleInTheSheetAndTerrainListIsSaved() throws Exception {
		// Obstacles are shown first, then the click lands inside the second button of terrain 2's
		// sheet. The new line is already in terrain.list when the click returns, and tearDown puts
		// the old file back.
		GameDriver.click(GameDriver.find(palette, AbstractButton.class, "show obstacles"));
		final JButton second = openSheet(2).get(1);
		GameDriver.onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				// the top left cell of tile 1 of the 2x2 obstacle: mask index 2, "0110" -> "0120"
				second.dispatchEvent(new MouseEvent(second, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
				return null;
			}
		});
		assertTrue(new String(Files.readAllBytes(new File("assets/terrain.list").toPath())).contains("2 2.2 0 -1 0 1100 0120"));
	}

	@Test
	public void reloadReadsTheImagesAgain() throws Exception {
		// A tile from sheet 1 is placed at (2,2), so the canvas paints pixels from
		// assets/textures/tiles/1.png there.
		driver.press(2, 2, InputEvent.BUTTON1_DOWN_MASK);
		GameDriver.click(openSheet(1).get(0));
		Color before = pixel(2, 2);
		// The sheet image is saved to a temp file and replaced with a new 64 by 32 image, and
		// Reload must change the colour at (2,2). The finally block restores the file and reloads,
		// even when the assertion fails.
		File sheet = new File("assets/textures/tiles/1.png");
		File saved = File.createTempFile("tiles", ".png");
		Files.copy(sheet.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
		BufferedImage red = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
		red.getGraphics().setColor(Color.RED);
		red.getGraphics().fillRect(0, 0, 64, 32);
		ImageIO.write(red, "png", sheet);
		try {
			GameDriver.click(GameDriver.find(palette, AbstractButton.class, "Reload"));
			assertNotEquals(before, pixel(2, 2));
		} finally {
			Files.copy(saved.toPath(), sheet.toPath(), StandardCopyOption.REPLACE_EXISTING);
			GameDriver.click(GameDriver.find(palette, AbstractButton.class, "Reload"));
		}
	}

	@Test
	public void miniMapAndMiniScreenWriteTheirImages() throws Exception {
		// Both images are deleted first, so the reads below only find files that the MiniMap and
		// MiniScreen buttons wrote.
		File miniMap = new File("assets/textures/maps/0.4.png");
		File screen = new File("assets/textures/maps/screen_0.4.png");
		miniMap.delete();
		screen.delete();
		GameDriver.click(GameDriver.find(palette, AbstractButton.class, "MiniMap"));
		GameDriver.click(GameDriver.find(palette, AbstractButton.class, "MiniScreen"));

		BufferedImage image = ImageIO.read(miniMap);
		boolean treeColour = false;
		// At least one pixel of the minimap must have colour 0x206020; the mask drops the alpha
		// byte before comparing.
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				treeColour |= (image.getRGB(x, y) & 0xffffff) == 0x206020;
			}
		}
		assertTrue(treeColour);
		assertEquals(5120, ImageIO.read(screen).getWidth());
	}

	@Test
	public void closeAsksBeforeClosingTheMapWindowAndExitEndsTheProgram() throws Exception {
		// Close asks for confirmation in a modal dialog, so the click is queued and the test
		// answers Yes in the dialog titled Close. The map window counts as closed once it is no
		// longer displayable.
		final AbstractButton close = GameDriver.find(palette, AbstractButton.class, "Close");
		GameDriver.later(new Runnable() {
			public void run() {
				close.doClick();
			}
		});
		GameDriver.answer("Close", null, "Yes");
		GameDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !driver.container.isDisplayable();
			}
		});

		// Exit calls System.exit, which would end the test JVM, so a security manager records each
		// status in checkExit and throws to stop the exit. Its empty checkPermission allows
		// everything else, including setting the manager back to null.
		final List<Integer> exits = new ArrayList<Integer>();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit");
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		// Both the palette's Exit and the main frame's Exit are clicked, and each must try to exit
		// with status 0.
		try {
			for (AbstractButton exit : Arrays.asList(GameDriver.find(palette, AbstractButton.class, "Exit"),
					GameDriver.find(driver.frame, AbstractButton.class, "Exit"))) {
				try {
					GameDriver.click(exit);
				} catch (SecurityException e) {
					// System.exit was called
				}
			}
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(Arrays.asList(0, 0), exits);
	}

	private TiledBackground map() {
		return canvas.getGameModelManager().getTiledBackground();
	}

	/**
	 * Searches one big tile's tile list for the tile at cell (x, y) and returns null when no tile
	 * is there.
	 */
	private Tile tileAt(int bigX, int bigY, int x, int y) {
		for (Tile tile : map().getBigTile(bigX, bigY).getTiles()) {
			if (tile.getPosition().equals(new V2d(x, y))) {
				return tile;
			}
		}
		return null;
	}

	/** The colour the canvas paints at the centre of a map cell. */
	private Color pixel(final int x, final int y) throws Exception {
		return GameDriver.onEdt(new Callable<Color>() {
			@Override
			public Color call() {
				// Paints the whole canvas into a 1024 by 1024 image and samples the centre of the
				// cell; for cell (2,2) that is pixel (80, 1024-64-16 = 944).
				BufferedImage image = new BufferedImage(1024, 1024, BufferedImage.TYPE_INT_ARGB);
				canvas.paint(image.getGraphics());
				return new Color(image.getRGB(x * 32 + 16, 1024 - y * 32 - 16));
			}
		});
	}

	/** Presses the palette button of a terrain and returns the tile buttons of its sheet window. */
	private List<JButton> openSheet(final int terrainType) throws Exception {
		JTabbedPane tabs = GameDriver.find(palette, JTabbedPane.class, null);
		// Terrain 2 sits on tab 0 and the other terrains on tab 1, where terrain 3 is the second
		// button and terrain 1 the first.
		GameDriver.click(GameDriver.buttons((JComponent) tabs.getComponentAt(terrainType == 2 ? 0 : 1)).get(terrainType == 3 ? 1 : 0));
		// The sheet opens as a JDialog holding a TileMapToolBar, and the wait ends once such a
		// dialog is found.
		GameDriver.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return !GameDriver.windows(javax.swing.JDialog.class).isEmpty() && sheet() != null;
			}
		});
		return GameDriver.buttons(sheet());
	}

	/**
	 * Returns the TileMapToolBar of the first JDialog that contains one, or null when none is
	 * open.
	 */
	private static TileMapToolBar sheet() throws Exception {
		for (javax.swing.JDialog dialog : GameDriver.windows(javax.swing.JDialog.class)) {
			TileMapToolBar sheet = GameDriver.find(dialog, TileMapToolBar.class, null);
			if (sheet != null) {
				return sheet;
			}
		}
		return null;
	}
}
