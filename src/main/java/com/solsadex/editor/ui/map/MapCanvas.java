/*
 * Renders and edits a tile map in a Swing panel. A cached background image holds every big tile of
 * the tiled background: its ground texture, placed tiles, obstacle and road overlays, and grid.
 * paintComponent scales that image and draws it, then overlays the selection and either the
 * level's entities (editing) or the playable sprite tree (simulation). Screen points from the
 * mouse handlers are unscaled and turned into selection squares, then into big-tile indices and
 * cell positions whose Y axis runs upward from the map bottom, flipped through the map height.
 * Editing methods change the big tiles and redraw only the affected ones into the cached image;
 * starting or stopping simulation swaps the input listeners and toggles the global grid flag,
 * which also marks simulation mode.
 */
package com.solsadex.editor.ui.map;

import com.pelnonor.logic.SpecificGameLevel;
import com.pelnonor.logic.TerrainSubTypeDefinitions;
import com.pelnonor.logic.TerrainTypeDefinitions;
import com.solsadex.editor.engine.TilesManager;
import com.solsadex.editor.simulator.EntityAdapter;
import com.solsadex.editor.simulator.EntityLoaderAdapter;
import com.solsadex.editor.simulator.GameModelManager;
import com.solsadex.editor.simulator.SimulatorUserInputListener;
import com.solsadex.editor.ui.MainFrame;
import com.solsadex.editor.ui.tools.ScaleMode;
import com.solsadex.editor.ui.tools.SquareMode;
import com.solsadex.game.SpecificGS;
import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityVO;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.Tile;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class MapCanvas extends JPanel {

	private final static Logger logger = Logger.getLogger(MapCanvas.class);

	private static final long serialVersionUID = -3567914039796739374L;

	private MapCanvasContainer mapCanvasContainer;
	/**
	 * Must be set through setScroller before the first paint or simulation start, because
	 * paintSelection, drawModel and the simulator listener registration read it without a null
	 * check.
	 */
	private JScrollPane scroller;
	
	/**
	 * Kept so the same editor listener can be detached when simulation starts and attached again
	 * when it stops.
	 */
	private MapUserInputListener mapUserInputListener;

	/**
	 * Rendering reads the tiled background through this manager, so it has to exist before
	 * generateBackground runs.
	 */
	private GameModelManager gameModelManager;

	/**
	 * Unscaled map size in pixels, taken from the tiled background. It sizes the panel and flips Y
	 * between map coordinates (up from the bottom) and Swing coordinates (down from the top).
	 */
	private int height;
	private int width;

	/**
	 * Selected squares, in squareMode units with Y counted down from the top of the map as on
	 * screen; most editing methods act on every entry here.
	 */
	private List<V2d> selected = new ArrayList<V2d>();

	private SquareMode squareMode = SquareMode.SM32;
	private ScaleMode scaleMode = ScaleMode.ScaleMode1;

	/**
	 * Whole-map rendering at unscaled size. The partial dirtyRepaint draws into it, so it must
	 * exist before any edit.
	 */
	private BufferedImage backgroundImage;

	private String assetsPath;

	/**
	 * Also reachable as gameModelManager.getTiledBackground(); registerTiledBackground keeps the
	 * two in step, and paintComponent, updateScroll and setTile use this field.
	 */
	private TiledBackground tiledBackground;
	
	
	// Placed tiles, used for undo
	private ArrayList<TileWithParent> history = new ArrayList<TileWithParent>();

	public MapCanvas(MainFrame mainFrame, MapCanvasContainer mapCanvasContainer, TiledBackground tiledBackground, SpecificGameLevel gameLevel) {

		// Asks JPanel for double buffering, so that repaints that happen many times per second do
		// not flicker.
		super(true);
		
		this.tiledBackground = tiledBackground;

		this.assetsPath = mainFrame.getSettings().getProperty("editor.assets_path");

		this.mapCanvasContainer = mapCanvasContainer;

		// Created before registerTiledBackground, because generateBackground gets the tiled
		// background from this manager.
		this.gameModelManager = new GameModelManager(this, tiledBackground, gameLevel, assetsPath);

		registerTiledBackground(tiledBackground);

		// Needed so the key listener and the WHEN_FOCUSED Ctrl+Z binding below receive key events.
		setFocusable(true);
		
		mapUserInputListener = new MapUserInputListener(this);
		registerMapUserInputListener(mapUserInputListener);
		
		// Undo of the last placed tile (Ctrl+Z)
		ActionListener al;
		al = new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				if (history.size() > 0) {
					
					// we will remove just one tile, that is accessible only via TileWithParent
					// however just one could broke  semi-multitile object
					TileWithParent tile = history.remove(history.size()-1);
					// The entry keeps its owning big tile, so undo can reach the right tile list
					// without searching the map.
					BigTile bigTile = tile.getParent();
					// Removal is by object; it returns false if the tile is already gone (for
					// example cleared by clearPoint), and the big tile is still redrawn.
					if (bigTile.getTiles().remove(tile)) {
						L.d(this, "removed tile");
					}
					ArrayList<BigTile> repaintBigTiles = new ArrayList<BigTile>();
					repaintBigTiles.add(bigTile);
					ArrayList<V2d> repaintBigTilesPosition = new ArrayList<V2d>();
					// Uses the grid position that setTile stored on the big tile, so only that big
					// tile is redrawn into the cached image.
					repaintBigTilesPosition.add(bigTile.getPosition());
					dirtyRepaint(repaintBigTiles, repaintBigTilesPosition);
				}
			}
		};
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK);
		// Fires only while the canvas has focus; each press undoes one placement from the end of
		// history.
		registerKeyboardAction(al, ks, JComponent.WHEN_FOCUSED);
		
	}

	/**
	 * Swaps in a new model. registerTiledBackground recomputes width and height from its
	 * background before the whole background is rebuilt.
	 */
	public void registerGameModelManager(GameModelManager gameModelManager) {
		this.gameModelManager = gameModelManager;

		registerTiledBackground(gameModelManager.getTiledBackground());
		dirtyRepaint();
	}

	/** Register listeners for editor. */
	private void registerMapUserInputListener(MapUserInputListener listener) {
		addMouseListener(listener);
		addMouseMotionListener(listener);
		addMouseWheelListener(listener);
		addKeyListener(listener);
	}
	
	/** Remove listeners when simulation is running. */
	private void removeMapUserInputListener(MapUserInputListener listener) {
		removeMouseListener(listener);
		removeMouseMotionListener(listener);
		removeMouseWheelListener(listener);
		removeKeyListener(listener);
	}
	
	/** Register listeners when simulation is running. */
	private void registerSimulatorUserInputListener(SimulatorUserInputListener listener) {
		
		addMouseListener(listener);
		addMouseMotionListener(listener);
		addMouseWheelListener(listener);
		addKeyListener(listener);
		
		// Attached to the scroll pane rather than the canvas, so the simulator hears when the
		// visible viewport is resized.
		scroller.addComponentListener(listener);
		
	}
	
	/** Removes listeners when simulation is not running. */
	private void removeSimulatorUserInputListener(SimulatorUserInputListener listener) {
		removeMouseListener(listener);
		removeMouseMotionListener(listener);
		removeMouseWheelListener(listener);
		removeKeyListener(listener);
		
		scroller.removeComponentListener(listener);
	}
	
	/** Prepares everything on Canvas to be able to run simulation. */
	public void onStartSimulation(SimulatorUserInputListener listener) {
		// The editor listener is removed first so mouse and key events reach only the simulator
		// while it runs.
		removeMapUserInputListener(mapUserInputListener);
		registerSimulatorUserInputListener(listener);
		// A synthetic resize event gives the simulator the current viewport size at once, without
		// waiting for a real resize. This needs the scroller to be set.
		listener.componentResized(new ComponentEvent(scroller, ComponentEvent.COMPONENT_RESIZED));
		// Global flag. Here false also tells paintComponent and updateScroll that simulation is
		// running, and rebuilding the background drops the blue big-tile outlines.
		SpecificGS.SHOW_GRID = false;
		try {
			generateBackground();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/** Reverts everything on Canvas to editor mode. */
	public void onStopSimulation(SimulatorUserInputListener listener) {
		removeSimulatorUserInputListener(listener);
		registerMapUserInputListener(mapUserInputListener);
		// Turning the grid back on requires a full rebuild, because the outlines are baked into
		// the cached image.
		SpecificGS.SHOW_GRID = true;
		try {
			generateBackground();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void registerTiledBackground(TiledBackground tiledBackground) {
		this.tiledBackground = tiledBackground;
		width = tiledBackground.getMapPixelSize().getX();
		height = tiledBackground.getMapPixelSize().getY();

		// Neighbour information is refreshed before rendering, since the tile drawing below reads
		// the background's tiles.
		tiledBackground.updateSurroundingTiles();

		try {
			generateBackground();
		} catch (IOException e) {
			logger.error(e);
			e.printStackTrace();
		}
	}

	/**
	 * The scroll pane sizes its scrollbars from this; at a scale of 2 a 1024x512 map asks for
	 * 2048x1024.
	 */
	@Override
	public Dimension getPreferredSize() {
		return new Dimension((int) (width * scaleMode.getScale()),
				(int) (height * scaleMode.getScale()));
	}

	
	/**
	 * During simulation, advances the background and scrolls so its offset sits at the viewport
	 * centre; editor mode leaves scrolling to the user.
	 */
	public void updateScroll() {
		if (SpecificGS.SHOW_GRID == false) {// onStart/Stop simulation
			tiledBackground.update();
			// Offset Y counts up from the bottom, so it is flipped with getHeight(). Example:
			// panel height 2048, container 800x600, offset (1000,500) gives a rectangle at
			// (600,1248) of size 800x600, centred on (1000,1548), which is 2048-500.
			scrollRectToVisible(new Rectangle(
					tiledBackground.getOffset().getX()
							- (getMapCavnasContainer().getWidth() / 2), getHeight()
							- getMapCavnasContainer().getHeight()
							- tiledBackground.getOffset().getY()
							+ (getMapCavnasContainer().getHeight() / 2),
					getMapCavnasContainer().getWidth(), getMapCavnasContainer().getHeight()));

		}
	}
	
	@Override
	protected void paintComponent(Graphics g) {

		// During simulation each paint also advances every sprite's position and animation, so how
		// fast the simulation moves depends on how often repaints happen.
		if (SpecificGS.SHOW_GRID == false) {
			tiledBackground.update();
			if (gameModelManager.isSimulation()) {
				updatePlayable(g, gameModelManager.getPlayable(), null);
			}
		}

		// Cleared before scaling, so this covers the unscaled map area.
		g.clearRect(0, 0, width, height);

		Graphics2D g2d = (Graphics2D) g;

		// From here on everything is drawn in unscaled map pixels; the scale enlarges it to the
		// panel size.
		g2d.scale(scaleMode.getScale(), scaleMode.getScale());
		try {
			// Rebuilt lazily if nothing has produced the cached image yet.
			if (backgroundImage == null) {
				generateBackground();
			}
			g.drawImage(backgroundImage, 0, 0, backgroundImage.getWidth(),
					backgroundImage.getHeight(), null);

			paintSelection(g);

			// Simulation draws the live playable tree. Editing instead draws NPC and entity
			// placeholders from the level data.
			if (gameModelManager.isSimulation()) {
				paintPlayable(g, gameModelManager.getPlayable(), null);
			} else {
				paintModelObjects(g);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * X and Y are big-tile indices with Y counting up. The big tile's top edge on screen is
	 * height-(Y+1)*bigTileSize, so with height 1024 and size 512, Y=0 covers rows 512..1024.
	 */
	private void drawBigTile(Graphics g, BigTile bt2, int X, int Y)
			throws IOException {

		TiledBackground tb = this.gameModelManager.getTiledBackground();

		Image backgroundImage = TilesManager.getBackgroundImage(
				bt2.getGroundType(), this.assetsPath);

		// For each bg image in bigTile.
		for (int x = 0; x < tb.getBigTileSize(); x += backgroundImage.getWidth(null)) {
			for (int y = 0; y < tb.getBigTileSize(); y += backgroundImage
					.getHeight(null)) {
				g.drawImage(backgroundImage, X * tb.getBigTileSize() + x, this.height
						- (Y + 1) * tb.getBigTileSize() + y,
						X * tb.getBigTileSize() + x + backgroundImage.getWidth(null),
						this.height - (Y + 1) * tb.getBigTileSize() + y
								+ backgroundImage.getHeight(null), 0,
						0, backgroundImage.getWidth(null),
						backgroundImage.getHeight(null), null);
			}
		}
		
		// Tiles are drawn in list order, so later tiles cover earlier ones; setTile sorts the list
		// to control this.
		for (Tile tile : bt2.getTiles()) {

			Terrain terrain = TerrainDefinitions.getTerrainById(tile.getTerrain());
			Image image = TilesManager.getTileImage(terrain, this.assetsPath);	
			
			// Tile positions are 32-pixel cells with Y up from the big tile's bottom. drawY is the
			// top edge, so the terrain height is subtracted: height 1024, Y=0, cell y=2 and
			// terrain height 3 give drawY=1024-64-96=864.
			int drawX = X * tb.getBigTileSize() + tile.getPosition().getX() *  32;
			int drawY = this.height - Y * tb.getBigTileSize() - tile.getPosition().getY() * 32 - 32 * terrain.getSize().getY();			
			
			Graphics2D g2d = (Graphics2D) g;
			AffineTransform origTransform = null;
			// Terrains with an obstacle mask are always drawn untransformed. For the others the
			// current transform is saved so it can be restored after this tile only.
			if (tile.getTransformation() > 0 && terrain.hasObstacleMask() == false) {
				origTransform =	g2d.getTransform();				
				int sizeX = terrain.getSize().getX() * 32 / 2;
				int sizeY = terrain.getSize().getY() * 32 / 2;
				// Translate, flip, translate back mirrors around the vertical line through the
				// tile centre, x = drawX + half width.
				if (tile.getTransformation() == 4) { // mirror around the vertical axis of the tile
					g2d.translate(drawX + sizeX, 0);
					g2d.scale(-1, 1);
					g2d.translate(-drawX - sizeX, 0);
				} else if (tile.getTransformation() == 5) {// mirror around the horizontal axis of the tile
					g2d.translate(0, drawY + sizeY);
					g2d.scale(1, -1);
					g2d.translate(0, -drawY - sizeY);
				} else { // Basic rotation 1, 2, 3 (Clockwise)
					// Values 1 to 3 rotate by 90, 180 or 270 degrees around the tile's centre; a
					// non-square terrain rotated by 90 therefore covers a different footprint.
					g2d.rotate(Math.toRadians(tile.getTransformation()*90), drawX + sizeX, drawY + sizeY);
				}
			}
				
			// Macro tiled object drawing			
			int sizeY = 32 * terrain.getSize().getY();
			// Frames of width 32*sizeX run left to right and wrap into rows. textureX is the
			// offset in the row and textureY the row index. With an image 256 wide, a 2x2 terrain
			// and subtype 5: 320%256=64 and row 320/256=1, so the source starts at (64,64).
			int textureX = (tile.getSubtype() * 32 * terrain.getSize().getX()) % image.getWidth(null);
			int textureY = (tile.getSubtype() * 32 * terrain.getSize().getX()) / image.getWidth(null);
			g.drawImage(image, 
					drawX, 
					drawY, 					
					X * tb.getBigTileSize()
							+ tile.getPosition().getX() * 32 + 32
							* terrain.getSize().getX(),
					this.height - Y * tb.getBigTileSize() - tile.getPosition().getY() * 32,
					textureX, 
					textureY * sizeY, 
					textureX + 32 * terrain.getSize().getX(),
					textureY * sizeY + 32 * terrain.getSize().getY(), 
					null);
			
			// Restored before the overlays, so obstacle and road markers are always drawn
			// axis-aligned.
			if (origTransform != null) { // rotated by some angle?
				g2d.setTransform(origTransform);
			}

			// Obstacles get a translucent red fill over their footprint, or a per-cell mask
			// drawing when the terrain has a mask. Roads get a yellow outline instead.
			if (SpecificGS.SHOW_OBSTACLES && terrain.getType() == TerrainTypeDefinitions.OBSTACLE
					.getId()) {
				g.setColor(new Color(255, 0, 0, 100));
				
				if (terrain.hasObstacleMask()) {
					byte[] mask = terrain.getObstacleMask(tile.getSubtype());
					if (mask != null) {
						drawMask(g, mask, terrain, drawX, drawY);
					}
				} else {
					g.fillRect(
							drawX, 
							drawY, 
							terrain.getSize().getX() * 32, // width
							terrain.getSize().getY() * 32); // height
				}
				
			} else if (SpecificGS.SHOW_OBSTACLES && terrain.getSubType() == TerrainSubTypeDefinitions.ROAD.getId()) {
				g.setColor(Color.yellow);
				g.drawRect(
						drawX, 
						drawY, 
						terrain.getSize().getX() * 32, // width
						terrain.getSize().getY() * 32); // height
			}
		}

		// The outline is baked into the cached image, which is why toggling SHOW_GRID requires a
		// rebuild.
		if (SpecificGS.SHOW_GRID) {
			g.setColor(Color.blue);
			g.drawRect(X * tb.getBigTileSize(), this.height
					- (Y + 1) * tb.getBigTileSize(), tb.getBigTileSize(),
					tb.getBigTileSize());
		}
	}

	
	/**
	 * The mask is read row by row, starting at the bottom row, matching the index y*width+x used
	 * in setSelected, and is drawn flipped. Values 1 and 3 fill a cell blue or red; 0 and 2
	 * outline it red or blue; 4 fills it green and outlines it; any other value outlines it in the
	 * colour set last.
	 */
	public static void drawMask(Graphics g, byte[] mask, Terrain terrain, int drawX, int drawY) {
		V2d tileSize = terrain.getSize(); // in 32x32px
		int c = 0;
		for (int ty = 0; ty < tileSize.getY(); ty++) {
			for (int tx = 0; tx < tileSize.getX(); tx++) {
				try {
					if (mask[c] == 1 || mask[c] == 3) {
						
						if (mask[c] == 1) {
							g.setColor(new Color(0, 0, 255, 100));
						} else {
							g.setColor(new Color(255, 0, 0, 100));
						}
						
						// Row ty counts up from the bottom, so its top edge on screen is
						// drawY+(sizeY-1-ty)*32; in a 3-row terrain, row 0 sits at drawY+64.
						g.fillRect(
								drawX + tx*32,
								drawY + (tileSize.getY()-1-ty)*32,
								32 * 1,
								32 * 1);
						
					} else {
						
						if (mask[c] == 0) {
							g.setColor(new Color(255, 0, 0, 100));
						} else if (mask[c] == 2) {
							g.setColor(new Color(0, 0, 255, 100));
						} else if (mask[c] == 4) {
							g.setColor(new Color(0, 255, 0, 100));
							g.fillRect(
									drawX + tx * 32,
									drawY + (tileSize.getY() - 1 - ty) * 32,
									32, 32);
						}
						g.drawRect(
								drawX + tx * 32,
								drawY + (tileSize.getY() - 1 - ty) * 32,
								32, 32
								);
					}

				} catch (Exception e) {

				}
				c++;
			}
		}
	}

	/**
	 * Replaces the cached image with a new one of mapTiles*bigTileSize pixels and draws every big
	 * tile into it, so previous partial redraws are discarded.
	 */
	private void generateBackground() throws IOException {

		TiledBackground tb = this.gameModelManager.getTiledBackground();
		backgroundImage = new BufferedImage(tb.getMapTilesSize().getX()
				* tb.getBigTileSize(), tb.getMapTilesSize().getY()
				* tb.getBigTileSize(), BufferedImage.TYPE_INT_ARGB);

		Graphics g = backgroundImage.createGraphics();

		for (int x = 0; x < tb.getMapTilesSize().getX(); x++) {
			for (int y = 0; y < tb.getMapTilesSize().getY(); y++) {

				BigTile bt = tb.getBigTile(x, y);

				drawBigTile(g, bt, x, y);
			}
		}
		// The Graphics from createGraphics holds resources until disposed, so it is disposed after
		// each full rebuild.
		g.dispose();
	}

	/**
	 * Walks the containment tree depth-first. drawParentFirst decides whether a parent is drawn
	 * under its children or over them, and each child receives its parent's sprite model for
	 * relative positioning.
	 */
	private void paintPlayable(Graphics g, Playable playable,
			SpriteModel parentSpriteModel) {
		if (playable != null) {
			if (playable.drawParentFirst()) {

				drawModel(g, playable.getSpriteModel(), parentSpriteModel);
				if (playable.getContainedPlayables() != null) {
					for (Playable p : playable.getContainedPlayables()) {
						paintPlayable(g, p, playable.getSpriteModel());
					}
				}
			} else {
				if (playable.getContainedPlayables() != null) {
					for (Playable p : playable.getContainedPlayables()) {
						paintPlayable(g, p, playable.getSpriteModel());
					}
				}
				drawModel(g, playable.getSpriteModel(), parentSpriteModel);
			}

		}
	}

	/**
	 * Same traversal order as paintPlayable, but advances position and animation instead of
	 * drawing.
	 */
	private void updatePlayable(Graphics g, Playable playable,
			SpriteModel parentSpriteModel) {
		if (playable != null) {
			if (playable.drawParentFirst()) {

				updateModel(g, playable.getSpriteModel(), parentSpriteModel);
				if (playable.getContainedPlayables() != null) {
					for (Playable p : playable.getContainedPlayables()) {
						updatePlayable(g, p, playable.getSpriteModel());
					}
				}
			} else {
				if (playable.getContainedPlayables() != null) {
					for (Playable p : playable.getContainedPlayables()) {
						updatePlayable(g, p, playable.getSpriteModel());
					}
				}
				updateModel(g, playable.getSpriteModel(), parentSpriteModel);
			}

		}
	}

	private void updateModel(Graphics g, SpriteModel spriteModel,
			SpriteModel parentSpriteModel) {
		if (spriteModel != null) {
			spriteModel.updatePosition();
			spriteModel.updateAnimation();
		}
	}

	private void drawModel(Graphics g, SpriteModel spriteModel,
			SpriteModel parentSpriteModel) {
		if (spriteModel != null) {
			
			// The empty branch means go on and draw. The method returns early only when
			// SHOW_OBJECTS is false and the sprite's texture pack name contains "skeleton", so
			// those sprites are hidden while the other sprites stay visible.
			if (SpecificGS.SHOW_OBJECTS == true || spriteModel.getTextureInfo() == null
					|| spriteModel.getTextureInfo().getPack() == null
					|| spriteModel.getTextureInfo().getPack().getName().contains("skeleton") == false) {

			} else {
				return;
			}
			
			try {
				// The view's scaled size and scroll position are used only for non-shiftable
				// sprites, which are placed in viewport space.
				int xViewSize = scroller.getViewport().getView().getWidth();
				int yViewSize = scroller.getViewport().getView().getHeight();
				int xViewPosition = scroller.getViewport().getViewPosition().x;
				int yViewPosition = scroller.getViewport().getViewPosition().y;

				// Works on a new V2d, so adding the parent's position below does not change the
				// model's own position object.
				V2d position = new V2d(spriteModel.getPosition());

				if (parentSpriteModel != null
						&& spriteModel.isContainsRelativePositioning()) {
					position.add(parentSpriteModel.getPosition());
				}

				if (spriteModel.getTextInfo() == null) {
					if (spriteModel.getTextureInfo() != null
							&& spriteModel.getTextureInfo().getPack() != null) {
						BufferedImage image = TilesManager.getUnitImage(
								spriteModel, assetsPath);

						V2d requestedSize = spriteModel.getRequestedSize();

						// The sprite position is its centre, in map pixels with Y up. Example:
						// height 1024, centre (100,200) and size 64x32 give the corners (68,808)
						// and (132,840).
						int xUpperLeftPosition = position.getX()
								- (requestedSize.getX() / 2);
						int yUpperLeftPosition = this.height
								- (position.getY() + requestedSize.getY() / 2);

						int xBottomRight = position.getX()
								+ (requestedSize.getX() / 2);
						int yBottomRight = this.height
								- (position.getY() - requestedSize.getY() / 2);

						// Non-shiftable sprites are positioned relative to the viewport
						if (! spriteModel.isShiftable()) {
							// Y is flipped against the viewport height instead of the map, then
							// scaled by the ratio of view size to map size and shifted by the
							// scroll position. With width 1000, view 2000 and scroll 300, x=50
							// becomes 50*2000/1000+300=400.
							yUpperLeftPosition = this.scroller.getViewport().getHeight() - (position.getY() + requestedSize.getY() / 2);
							yBottomRight = this.scroller.getViewport().getHeight() - (position.getY() - requestedSize.getY() / 2);
							
							xUpperLeftPosition = xUpperLeftPosition * xViewSize / width
									+ xViewPosition;
							yUpperLeftPosition = yUpperLeftPosition * yViewSize / height
									+ yViewPosition;

							xBottomRight = xBottomRight * xViewSize / width
									+ xViewPosition;
							yBottomRight = yBottomRight * yViewSize / height
									+ yViewPosition;
						}
						
						g.drawImage(image, xUpperLeftPosition,
								yUpperLeftPosition, xBottomRight, yBottomRight,
								0, 0, image.getWidth(), image.getHeight(), null);
					}
				} else { // text
					// Text sprites are hidden entirely when SHOW_OBJECTS is false, whatever their
					// pack.
					if (SpecificGS.SHOW_OBJECTS == false)
						return;

					int x = 0;
					int y = 0;
					if (spriteModel.isShiftable()) {
						x = position.getX();
						y = this.height - position.getY();
					} else {
						x = position.getX() * xViewSize / width + xViewPosition;
						y = (this.scroller.getViewport().getHeight() - position.getY())
								* yViewSize / height + yViewPosition;
					}

					// The colour is packed as 0xRRGGBB and the top byte is ignored, so the
					// 0xFF000000 used for entity names gives black.
					int color = spriteModel.getTextInfo().getColor();
					int rr = (color & 0xFF0000) >> 16;
					int gg = (color & 0xFF00) >> 8;
					int bb = (color & 0xFF);
					float rf = (float) (rr / 255.);
					float gf = (float) (gg / 255.);
					float bf = (float) (bb / 255.);
					g.setColor(new Color(rf, gf, bf));
					// One point smaller than the requested size.
					g.setFont(new Font("SansSerif", Font.PLAIN, spriteModel
							.getTextInfo().getFontSize() - 1));

					for (String line : spriteModel.getTextInfo().getText()
							.split("\n")) {
						// y is advanced before each line is drawn, so the first baseline is one
						// line height below the anchor and each following line is one line height
						// lower.
						g.drawString(line, x,
								y += g.getFontMetrics().getHeight());
					}

				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Squares are outlined at index*square size with Y going down, as on screen. Each one's
	 * game-model coordinate is printed near the top-left of the viewport, 100 pixels apart.
	 */
	private void paintSelection(Graphics g) {
		g.setFont(new Font("TimesRoman", Font.PLAIN, 20));
		g.setColor(Color.WHITE);
		int x = 20;
		for (V2d selectedPoint : selected) {
			g.drawRect(selectedPoint.getX() * squareMode.getSize().getX(),
					selectedPoint.getY() * squareMode.getSize().getY(),
					squareMode.getSize().getX(), squareMode.getSize().getY());

			V2d p = convertToGameModel(selectedPoint);

			g.drawString(p.toString(),
					this.scroller.getViewport().getViewPosition().x + x,
					this.scroller.getViewport().getViewPosition().y + 20);
			x += 100;
		}
	}

	private void paintModelObjects(Graphics g) {
		// NPC keys are in steps of 16 cells. The n-th NPC at a key is moved n cells diagonally so
		// stacked NPCs stay apart: the second NPC at key (1,0) sits at cell (18,2), which is pixel
		// (576,64).
		for (V2d v2d : gameModelManager.getGameLevel().getNpcs().keySet()) {
			int counter = 0;
			for (Integer entityId : gameModelManager.getGameLevel().getNpcs().get(v2d)) {
				counter++;
				Entity entity = EntityLoaderAdapter.getInstance().getEntities().get(entityId);
				SpriteModel fakeModel = new EntityAdapter(entity).getSpriteModel();

				V2d position = V2d.mul(v2d, 16);
				position.add(counter, counter);
				V2d spritePos = V2d.mul(position, 32);
				// drawModel treats the position as a centre, so half the pack size is added to put
				// the sprite's lower-left corner on the cell.
				spritePos.add(V2d.div(fakeModel.getTextureInfo().getPack().getSize(), 2));
				fakeModel.setPosition(spritePos);

				drawModel(g, fakeModel, null);
				if (entity.getName() != null) {
					// The name is drawn 10 pixels to the right of the sprite centre.
					SpriteModel textModel = new SpriteModel(new TextInfo(entity.getName(), 20, 0xFF000000), V2d.add(spritePos, new V2d(10, 0)));
					drawModel(g, textModel, null);
				}
			}
		}
		for (EntityVO vo : gameModelManager.getGameLevel().getEntities()) {
			Entity entity = EntityLoaderAdapter.getInstance().getEntities().get(vo.getEntityId());
			SpriteModel fakeModel = new EntityAdapter(entity).getSpriteModel();

			// Level entities store their cell position directly; cells are 32 pixels, as for NPCs.
			V2d spritePos = V2d.mul(vo.getPosition(), 32);
			spritePos.add(V2d.div(fakeModel.getTextureInfo().getPack().getSize(), 2));
			fakeModel.setPosition(spritePos);

			drawModel(g, fakeModel, null);
			if (entity.getName() != null) {
				SpriteModel textModel = new SpriteModel(new TextInfo(entity.getName(), 20, 0xFF000000), V2d.add(spritePos, new V2d(10, 0)));
				drawModel(g, textModel, null);
			}
		}

	}

	/**
	 * Packing the container makes it pick up the new preferred size and scrollbars, and resizing
	 * back keeps the window at its previous size; the background is then rebuilt.
	 */
	public void setScaleMode(ScaleMode scaleMode) {
		this.scaleMode = scaleMode;
		Dimension size = mapCanvasContainer.getSize();
		mapCanvasContainer.pack();
		mapCanvasContainer.resize(size);
		mapCanvasContainer.repaint();
		dirtyRepaint();
	}

	public ScaleMode getScaleMode() {
		return scaleMode;
	}

	/**
	 * Sets the ground type of the big tile under each selected square. Several squares in one big
	 * tile redraw that tile once per square.
	 */
	public void setBackground(byte backgroundId) {
		ArrayList<BigTile> repaintBigTiles = new ArrayList<BigTile>();
		ArrayList<V2d> repaintBigTilesPosition = new ArrayList<V2d>();

		for (V2d s : selected) {
			V2d bigTilePosition = getBigTilePosition(s);
			BigTile bigTile = gameModelManager.getTiledBackground().getBigTile(
					bigTilePosition.getX(), bigTilePosition.getY());
			bigTile.setGroundType(backgroundId);

			repaintBigTiles.add(bigTile);
			repaintBigTilesPosition.add(bigTilePosition);
		}
		dirtyRepaint(repaintBigTiles, repaintBigTilesPosition);
	}

	/**
	 * point is a scaled screen pixel. The selection is replaced with the single square under it,
	 * and points beyond the map's scaled size are ignored.
	 */
	public void setSelected(V2d point) {
		if (contains(point)) {
			selected.clear();
			selected.add(convertToMapSquares(applyScaleMode(point)));
			repaint();

			// if we are at 16x16 Map mode
			if (gameModelManager.getTiledBackground().getMapTilesSize()
					.equals(V2d.V1)) {
				ArrayList<Tile> tiles = gameModelManager.getTiledBackground()
						.getBigTile(0, 0).getTiles();
				if (tiles.size() > 0) {
					Tile tile = tiles.get(0);
					Terrain terrain = TerrainDefinitions.getTerrainById(tile
							.getTerrain());
					byte[] mask = terrain.getObstacleMask(tile.getSubtype());

					V2d p0 = convertToMapSquares(applyScaleMode(point));
					V2d p = convertToGameModel(p0);
					int width = terrain.getSize().getX();
					int height = terrain.getSize().getY();
					// The click must fall inside the terrain's footprint, counted in 32-pixel
					// cells from the bottom-left.
					if (mask != null && p.getX() < width && p.getY() < height) {

						// cycle the mask value of the clicked square
						int pos = p.getY() * width + p.getX();
						// The value cycles 0,1,2,3,4 and then back to 0, which steps through the
						// colours drawMask uses.
						if (mask[pos] < 4)
							mask[pos]++;
						else
							mask[pos] = 0;

						// Log the mask, as stored and row by row from the top

						String m = "";
						String invm = "";
						for (int i = 0; i < mask.length; i++) {
							m += mask[i];
						}
						int sizeX = terrain.getSize().getX();
						int sizeY = terrain.getSize().getY();
						// invm lists rows from the top row down, in the order they appear on
						// screen, while m keeps the stored order.
						for (int y = sizeY - 1; y >= 0; y--) {
							for (int x = 0; x < sizeX; x++) {
								invm += mask[y * sizeX + x] + " ";
							}
						}
						L.d(this, "" + tile.getTerrain() + " mask = " + m);
						L.d(this, "" + tile.getTerrain() + " invm = " + invm);

						dirtyRepaint();
					}
				}
			}
		}
	}

	/**
	 * Takes a square that is already converted and does not repaint, unlike setSelected.
	 */
	public void setSelected2(V2d point) {
		selected.clear();
		selected.add(point);
	}

	/**
	 * Stores the caller's list itself, so later clear and add calls on the selection also change
	 * that list.
	 */
	public void setSelectedAll(ArrayList<V2d> selAll) {
		this.selected = selAll;
	}
	
	/**
	 * Checks only the upper bounds against the scaled map size: at scale 2 with width 1024, x=2047
	 * is inside and x=2048 is outside.
	 */
	private boolean contains(V2d point) {
		if (point.getX() < scaleMode.getScale() * width
				&& point.getY() < scaleMode.getScale() * height) {
			return true;
		} else {
			return false;
		}
	}

	public V2d applyScaleMode(V2d point) {
		// Divides by the scale and truncates: at scale 2, (301,99) becomes (150,49).
		V2d result = new V2d((int) (point.getX() / scaleMode.getScale()),
				(int) (point.getY() / scaleMode.getScale()));

		return result;
	}

	public V2d convertToMapSquares(V2d point) {
		// TODO base on map type

		V2d result = new V2d(point.getX() / squareMode.getSize().getX(),
				point.getY() / squareMode.getSize().getY());

		return result;
	}

	public V2d convertToGameModel(V2d point) {
		// Converts a square to 32-pixel cells with Y flipped. With height 1024 and 64-pixel
		// squares, square (3,0) becomes (6,30), the lower cell inside that square.
		return new V2d(point.getX() * (squareMode.getSize().getX() / 32),
				this.height / 32 - (point.getY() + 1)
						* (squareMode.getSize().getY() / 32));
	}

	public void addOrRemoveSelected(V2d point, boolean remove) {
		if (contains(point)) {
			// the square is calculated from the unscaled point
			V2d square = convertToMapSquares(applyScaleMode(point));
			// Uses V2d equality. An absent square is always added; a present one is removed only
			// when remove is true, so a drag does not toggle squares back off.
			if (!selected.contains(square)) {
				selected.add(square);
			} else if (remove) {
				selected.remove(square);
			}
			repaint();
		}
	}

	/**
	 * Clears the topmost tile in the clicked square and its parts in the right, top and diagonal
	 * big tiles.
	 */
	public void clearTiles(V2d point) {
		if (contains(point)) {
			ArrayList<BigTile> repaintBigTiles = new ArrayList<BigTile>();
			ArrayList<V2d> repaintBigTilesPosition = new ArrayList<V2d>();

			V2d s = convertToMapSquares(applyScaleMode(point));
			V2d bigTilePosition = getBigTilePosition(s);

			BigTile bigTile = gameModelManager.getTiledBackground().getBigTile(
					bigTilePosition.getX(), bigTilePosition.getY());

			clearPoint(s);

			// repaint the neighbouring big tiles as well, if they exist
			try {
				// Neighbour lookups that throw, for example past the map edge, are skipped, so
				// only big tiles that exist are redrawn.
				BigTile rightBigTile = gameModelManager.getTiledBackground()
						.getBigTile(bigTilePosition.getX() + 1,
								bigTilePosition.getY());
				repaintBigTiles.add(rightBigTile);
				repaintBigTilesPosition.add(V2d.add(bigTilePosition, new V2d(1,
						0)));
			} catch (Exception e) {

			}

			try {
				BigTile topBigTile = gameModelManager.getTiledBackground()
						.getBigTile(bigTilePosition.getX(),
								bigTilePosition.getY() + 1);
				repaintBigTiles.add(topBigTile);
				repaintBigTilesPosition.add(V2d.add(bigTilePosition, new V2d(0,
						1)));
			} catch (Exception e) {

			}
			

			try {
				BigTile diagonalBigTile = gameModelManager.getTiledBackground()
						.getBigTile(bigTilePosition.getX() + 1,
								bigTilePosition.getY() + 1);
				repaintBigTiles.add(diagonalBigTile);
				repaintBigTilesPosition.add(V2d.add(bigTilePosition, new V2d(1,
						1)));
			} catch (Exception e) {

			}

			// Added last so this big tile is redrawn after its neighbours; their ground fill would
			// otherwise cover the parts of this tile's tiles that extend into them.
			repaintBigTiles.add(bigTile);
			repaintBigTilesPosition.add(bigTilePosition);

			dirtyRepaint(repaintBigTiles, repaintBigTilesPosition);
		}
	}

	/**
	 * Clears the topmost tile in each selected square. Only the containing big tiles are redrawn,
	 * not their neighbours.
	 */
	public void clearAllSelectedTiles() {
		ArrayList<BigTile> repaintBigTiles = new ArrayList<BigTile>();
		ArrayList<V2d> repaintBigTilesPosition = new ArrayList<V2d>();

		for (V2d s : selected) {
			V2d bigTilePosition = getBigTilePosition(s);
			BigTile bigTile = gameModelManager.getTiledBackground().getBigTile(
					bigTilePosition.getX(), bigTilePosition.getY());

			clearPoint(s);

			repaintBigTiles.add(bigTile);
			repaintBigTilesPosition.add(bigTilePosition);
		}
		dirtyRepaint(repaintBigTiles, repaintBigTilesPosition);
	}

	/**
	 * Removes every placed tile in the big tile holding square s; its ground type stays as it is.
	 */
	public void clearBigTile(V2d s) {
		ArrayList<BigTile> repaintBigTiles = new ArrayList<BigTile>();
		ArrayList<V2d> repaintBigTilesPosition = new ArrayList<V2d>();

		V2d bigTilePosition = getBigTilePosition(s);
		BigTile bigTile = gameModelManager.getTiledBackground().getBigTile(
				bigTilePosition.getX(), bigTilePosition.getY());

		bigTile.getTiles().clear();

		repaintBigTiles.add(bigTile);
		repaintBigTilesPosition.add(bigTilePosition);

		dirtyRepaint(repaintBigTiles, repaintBigTilesPosition);
	}

	/**
	 * Scans from the end, so the last, topmost tile at that exact cell is the one removed. Returns
	 * null if nothing matches or bigTile is null.
	 */
	private Tile removeTile(BigTile bigTile, V2d relativeTilePosition) {
		if (bigTile != null) {
			for (int i = bigTile.getTiles().size() - 1; i >= 0; i--) {
				Tile tile = bigTile.getTiles().get(i);
				if (tile.getPosition().equals(relativeTilePosition)) {
					bigTile.getTiles().remove(i);
					return tile;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Removes only the topmost tile at the square's cell. Terrain that runs past the 16-cell side
	 * of a big tile also has its parts removed from the neighbouring big tiles.
	 */
	private void clearPoint(V2d s) {
		V2d bigTilePosition = getBigTilePosition(s);
		BigTile bigTile = gameModelManager.getTiledBackground().getBigTile(
				bigTilePosition.getX(), bigTilePosition.getY());

		V2d relativeTilePosition = getRelativePosition(s, bigTilePosition);

		bigTile.getTiles().iterator();

		// remove the topmost tile at the position, and its parts in the neighbouring big tiles
		for (int i = bigTile.getTiles().size() - 1; i >= 0; i--) {
			Tile tile = bigTile.getTiles().get(i);

			if (tile.getPosition().equals(relativeTilePosition)) {
				bigTile.getTiles().remove(i);

				// Example: x=15 and width 2 reach 17>16, so the part in the right big tile is
				// looked for at x=-1, that is 15-16.
				if (tile.getPosition().getX()
						+ TerrainDefinitions.getTerrainById(
								tile.getTerrain()).getSize().getX() > 16) {
					V2d adjustedPos = new V2d(
							tile.getPosition().getX() - 16, tile
									.getPosition().getY());
					try {
						BigTile nearBigTile = gameModelManager
								.getTiledBackground().getBigTile(
										bigTilePosition.getX() + 1,
										bigTilePosition.getY());
						removeTile(nearBigTile, adjustedPos);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				if (tile.getPosition().getY()
						+ TerrainDefinitions.getTerrainById(
								tile.getTerrain()).getSize().getY() > 16) {
					V2d adjustedPos = new V2d(tile.getPosition().getX(),
							tile.getPosition().getY() - 16);
					try {
						BigTile nearBigTile = gameModelManager
								.getTiledBackground().getBigTile(
										bigTilePosition.getX(),
										bigTilePosition.getY() + 1);
						removeTile(nearBigTile, adjustedPos);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Runs when either axis overflows, but removeTile removes only an exact match at
				// (x-16,y-16), so a tile overflowing along one axis only usually finds nothing
				// here.
				if (tile.getPosition().getX()
						+ TerrainDefinitions.getTerrainById(
								tile.getTerrain()).getSize().getX() > 16
						|| tile.getPosition().getY()
								+ TerrainDefinitions.getTerrainById(
										tile.getTerrain()).getSize().getY() > 16) {
					V2d adjustedPos = new V2d(tile.getPosition().getX() - 16, tile.getPosition().getY() - 16);
					try {
						BigTile nearBigTile = gameModelManager .getTiledBackground().getBigTile(bigTilePosition.getX() + 1, bigTilePosition.getY() + 1);
						removeTile(nearBigTile, adjustedPos);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Stops after the first match, so other tiles stacked at the same cell remain.
				break;
			}
		}
	}

	/**
	 * Stored squares are in the old square size, so the selection is cleared, not left in units
	 * that no longer fit.
	 */
	public void setSquareMode(SquareMode mode) {
		squareMode = mode;
		selected.clear();
		repaint();
	}

	public SquareMode getSquareMode() {
		return squareMode;
	}

	/**
	 * Adds one tile of this terrain and subtype, untransformed, at each selected square's cell,
	 * and records each one in history for Ctrl+Z.
	 */
	public void setTile(Terrain terrain, int subType) {
		ArrayList<BigTile> repaintBigTiles = new ArrayList<BigTile>();
		ArrayList<V2d> repaintBigTilesPosition = new ArrayList<V2d>();
		for (V2d s : selected) {
			V2d bigTilePosition = getBigTilePosition(s);
			BigTile bigTile = gameModelManager.getTiledBackground().getBigTile(
					bigTilePosition.getX(), bigTilePosition.getY());

			V2d relativeTilePosition = getRelativePosition(s, bigTilePosition);

			if (relativeTilePosition.getX() + terrain.getSize().getX() <= 16
					&& relativeTilePosition.getY() + terrain.getSize().getY() <= 16) {
			}

			// Stores the big tile's grid position on the big tile itself; undo reads it back to
			// know which big tile to redraw.
			bigTile.getPosition().setXY(bigTilePosition);

			TileWithParent tile = new TileWithParent(bigTile,
					relativeTilePosition, terrain.getId(), (byte) subType,
					(byte) 0);
			history.add(tile);
			bigTile.getTiles().add(tile);

			// draw order: costly ground first, then by Y position
			Collections.sort(bigTile.getTiles(), new Comparator<Tile>() {

				@Override
				public int compare(Tile tile1, Tile tile2) {

					// Z - priority
					Terrain t1 = TerrainDefinitions
							.getTerrainById(tile1.getTerrain());
					Terrain t2 = TerrainDefinitions
							.getTerrainById(tile2.getTerrain());

					// ground behind everything
					if (t1.getType() == TerrainTypeDefinitions.GROUND.getId()
							&& t1.getWalkingCost() > 4
							&& t2.getType() != TerrainTypeDefinitions.GROUND
									.getId()) {
						return -1;
					} else if (t1.getType() != TerrainTypeDefinitions.GROUND
							.getId()
							&& t2.getType() == TerrainTypeDefinitions.GROUND
									.getId()
							&& t2.getWalkingCost() > 4) {
						return 1;
					}

					// Y order, upper before lower ( in tile )
					int ydelta = tile2.getPosition().getY()
							- tile1.getPosition().getY();
					if (ydelta != 0) {
						return ydelta;
					}

					return 0;
				}
			});

			// Neighbour information is refreshed after each placement, before this big tile is
			// redrawn.
			tiledBackground.updateSurroundingTiles();

			repaintBigTiles.add(bigTile);
			repaintBigTilesPosition.add(bigTilePosition);
		}
		dirtyRepaint(repaintBigTiles, repaintBigTilesPosition);
	}

	/**
	 * Turns a screen-oriented square into big-tile indices with Y up. With height 1024, big tiles
	 * of 512 and 32-pixel squares, square (20,3) gives (640/512, 896/512), which is (1,1).
	 */
	public V2d getBigTilePosition(V2d selection) {
		TiledBackground tb = this.gameModelManager.getTiledBackground();

		return new V2d(
				((selection.getX()) * squareMode.getSize().getX())
						/ tb.getBigTileSize(),
				(this.height - ((selection.getY() + 1) * squareMode.getSize()
						.getY())) / tb.getBigTileSize());
	}

	/**
	 * Same division as getBigTilePosition but without the Y flip, so the result counts big tiles
	 * down from the top.
	 */
	public V2d getBigTilePosition2(V2d selection) {
		TiledBackground tb = this.gameModelManager.getTiledBackground();

		return new V2d(((selection.getX()) * squareMode.getSize().getX())
				/ tb.getBigTileSize(), (
				(selection.getY()) * squareMode.getSize().getY())
				/ tb.getBigTileSize());
	}

	/**
	 * Gives the square's cell within its big tile, in 32-pixel units with Y up. With the example
	 * above, square (20,3) in big tile (1,1) gives x=20-16=4 and y=29-16-1=12.
	 */
	private V2d getRelativePosition(V2d selection, V2d bigTilePosition) {
		TiledBackground tb = this.gameModelManager.getTiledBackground();

		return new V2d(
				((selection.getX() - (bigTilePosition.getX()) * tb
						.getBigTileSize() / squareMode.getSize().getX()) * squareMode
						.getSize().getX()) / 32,
				(((this.height - (selection.getY()) * squareMode.getSize().getY()) / squareMode.getSize().getY())
						- (bigTilePosition.getY()) * tb.getBigTileSize()
						/ squareMode.getSize().getY() - 1)
						* squareMode.getSize().getY() / 32
		);
	}

	/**
	 * Sets the transformation on every tile at each selected cell, not only the topmost one, then
	 * rebuilds the whole background.
	 */
	public void setTransformationForSelected(int transformation) {
		for (V2d s : selected) {
			V2d bigTilePosition = getBigTilePosition(s);
			BigTile bigTile = gameModelManager.getTiledBackground().getBigTile(
					bigTilePosition.getX(), bigTilePosition.getY());

			V2d relativeTilePosition = getRelativePosition(s, bigTilePosition);
			for (Tile tile : bigTile.getTiles()) {
				if (tile.getPosition().equals(relativeTilePosition)) {
					tile.setTransformation((byte) transformation);
				}
			}
		}
		dirtyRepaint();
	}

	/**
	 * The two lists are parallel: tile i is drawn at position i. The area is not cleared first;
	 * drawBigTile paints ground over the whole big tile before its tiles. backgroundImage must
	 * already exist.
	 */
	private void dirtyRepaint(ArrayList<BigTile> repaintBigTiles,
			ArrayList<V2d> repaintBigTilesPosition) {
		try {
			Graphics g = backgroundImage.createGraphics();

			for (int i = 0; i < repaintBigTiles.size(); i++)
				this.drawBigTile(g, repaintBigTiles.get(i),
						repaintBigTilesPosition.get(i).getX(),
						repaintBigTilesPosition.get(i).getY());
			g.dispose();

		} catch (IOException e) {
			e.printStackTrace();
		}
		repaint();
	}

	/**
	 * Regenerates the whole background and repaints the canvas.
	 */
	public void dirtyRepaint() {
		try {
			generateBackground();
		} catch (IOException e) {
			e.printStackTrace();
		}
		repaint();
	}

	/**
	 * Call this before the canvas is painted or a simulation starts.
	 */
	public void setScroller(JScrollPane scroller) {
		this.scroller = scroller;
	}

	public JScrollPane getScroller() {
		return scroller;
	}

	public GameModelManager getGameModelManager() {
		return gameModelManager;
	}

	/**
	 * Returns the live list; changes made through it affect what the editing methods act on.
	 */
	public List<V2d> getSelected() {
		return selected;
	}

	public MapCanvasContainer getMapCavnasContainer() {
		return mapCanvasContainer;
	}

	
}
