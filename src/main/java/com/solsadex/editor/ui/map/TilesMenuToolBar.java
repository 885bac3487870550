/*
 * Builds the editor's vertical side panel, which has three parts: transform buttons, tabbed grids
 * of terrain thumbnails and a set of map action buttons. Each thumbnail opens a floating tile
 * palette for that terrain. The constructor reads two text files from the "editor.assets_path"
 * setting once. The first holds minimap colors and the second holds fill recipes, and the button
 * listeners capture what was parsed, so later edits to those files have no effect until the panel
 * is rebuilt. Fill buttons and selectPoints scatter random tiles inside each selected big tile by
 * moving the canvas selection cell by cell, then restore the saved selection.
 */
package com.solsadex.editor.ui.map;

import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.TerrainTypeDefinitions;
import com.solsadex.editor.engine.TilesManager;
import com.solsadex.editor.ui.MainFrame;
import com.solsadex.editor.ui.tools.SquareMode;
import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.Tile;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class TilesMenuToolBar extends JPanel {

	private static final long serialVersionUID = -4197768135345034716L;
	private MainFrame mainFrame;
	private MapCanvas mapCanvas;
	/**
	 * Used only to position palette dialogs, from its height and width.
	 */
	private TilesMenuContainer tilesMenuContainer;

	/**
	 * Controls are added in a fixed top-to-bottom order: transform buttons, tile tabs, then
	 * actions. A missing or malformed config file is printed and skipped, leaving its colors or
	 * fill buttons empty or cut short at the bad line.
	 */
	public TilesMenuToolBar(final MainFrame mainFrame, final MapCanvas mapCanvas, final MapCanvasContainer mapCanvasContainer,
			TilesMenuContainer tilesMenuContainer) throws IOException {
		super();
		this.mainFrame = mainFrame;
		this.mapCanvas = mapCanvas;
		this.tilesMenuContainer = tilesMenuContainer;
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setFocusable(false);

		this.add(new JLabel("Transform tile:"));
		JPanel rotationButtonsContainer = new JPanel(new GridLayout(0, 2));
		// The labels map to transformation codes 0 to 3 for the rotations and 4 and 5 for the
		// horizontal and vertical flips, passed to setTransformationForSelected.
		JButton rotation0Button = new JButton("0");
		rotation0Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mapCanvas.setTransformationForSelected(0);
			}
		});
		rotationButtonsContainer.add(rotation0Button);
		JButton rotation90Button = new JButton("90");
		rotation90Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mapCanvas.setTransformationForSelected(1);
			}
		});
		rotationButtonsContainer.add(rotation90Button);
		JButton rotation180Button = new JButton("180");
		rotation180Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mapCanvas.setTransformationForSelected(2);
			}
		});
		rotationButtonsContainer.add(rotation180Button);
		JButton rotation270Button = new JButton("270");
		rotation270Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mapCanvas.setTransformationForSelected(3);
			}
		});
		rotationButtonsContainer.add(rotation270Button);
		JButton horizontalMirrorButton = new JButton("flip h");
		horizontalMirrorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mapCanvas.setTransformationForSelected(4);
			}
		});
		rotationButtonsContainer.add(horizontalMirrorButton);
		JButton verticalMirrorButton = new JButton("flip v");
		verticalMirrorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mapCanvas.setTransformationForSelected(5);
			}
		});
		rotationButtonsContainer.add(verticalMirrorButton);

		this.add(rotationButtonsContainer);
		this.add(new JLabel("Tiles:"));

		final JTabbedPane tabbedPane = new JTabbedPane();
		this.add(tabbedPane);
		// One scrollable two-column grid per terrain type, kept in a map so each terrain button
		// below can be filed into its type's tab.
		HashMap<TerrainTypeDefinitions, JPanel> tilesContainers = new HashMap<TerrainTypeDefinitions, JPanel>();
		for (TerrainTypeDefinitions terrainType : TerrainTypeDefinitions.values()) {
			JPanel tilesContainer = new JPanel(new GridLayout(0, 2));
			JScrollPane scrollPane = new JScrollPane(tilesContainer);
			scrollPane.getVerticalScrollBar().setUnitIncrement(20);
			scrollPane.getHorizontalScrollBar().setUnitIncrement(20);
			tabbedPane.add(terrainType.toString(), scrollPane);
			tilesContainers.put(terrainType, tilesContainer);
		}

		// Every byte id from -128 to 127 is probed because getTerrainById takes a byte; ids with
		// no terrain return null and get no button.
		for (int i = Byte.MIN_VALUE; i <= Byte.MAX_VALUE; i++) {
			final Terrain terrain = TerrainDefinitions.getTerrainById((byte) i);
			if (terrain != null) {
				final String assetsPath = mainFrame.getSettings().getProperty("editor.assets_path");
				BufferedImage img = TilesManager.getTileImage(terrain, assetsPath);

				// Crops the top-left area covering the terrain's size in 32-pixel cells, so a 2x1
				// terrain gives 64x32, then stretches it into a 64x64 RGB thumbnail.
				BufferedImage subImg = img.getSubimage(0, 0, terrain.getSize().getX() * 32,
						terrain.getSize().getY() * 32);

				BufferedImage newImage = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
				Graphics g = newImage.createGraphics();
				g.drawImage(subImg, 0, 0, 64, 64, null);
				g.dispose();

				JButton button = new JButton(new ImageIcon(newImage));
				button.setMargin(new Insets(0, 0, 0, 0));
				button.addActionListener(new ActionListener() {
					// Each button owns its own dialog. The first click builds it, a click while
					// hidden shows it again, and a click while visible disposes it and clears the
					// field, so the next click builds a fresh TileMapToolBar.
					private JDialog dialog;

					public void actionPerformed(ActionEvent ae) {
						if (dialog != null) {
							if (!dialog.isVisible()) {
								dialog.setVisible(true);
							} else {
								dialog.dispose();
								dialog = null;
							}
						} else {
							dialog = new JDialog(mapCanvasContainer);
							dialog.setLocation(0, TilesMenuToolBar.this.tilesMenuContainer.getHeight());
							final TileMapToolBar tb = new TileMapToolBar(mainFrame, mapCanvas, terrain);
							JScrollPane scrollPane = new JScrollPane(tb);
							scrollPane.getVerticalScrollBar().setUnitIncrement(20);
							scrollPane.getHorizontalScrollBar().setUnitIncrement(20);
							dialog.add(scrollPane);
							dialog.pack();
							// The palette's initial size replaces the packed size. The later
							// setLocation then uses that size to put the dialog at the top of the
							// screen, just left of a strip as wide as the menu container.
							dialog.setSize(tb.getInitialSize());
							dialog.setLocation((int) (Toolkit.getDefaultToolkit().getScreenSize().width
									- TilesMenuToolBar.this.tilesMenuContainer.getSize().width - dialog.getSize().getWidth()), 0);
							dialog.setVisible(true);
							// Registered after the first show; every later resize is forwarded to
							// the palette so it can relayout.
							dialog.addComponentListener(new ComponentAdapter() {
								public void componentResized(ComponentEvent e) {
									tb.adjust(dialog.getSize());
								}
							});
						}
					}
				});
				// getType indexes TerrainTypeDefinitions.values() directly, so it must be a valid
				// ordinal of that enum.
				tilesContainers.get(TerrainTypeDefinitions.values()[terrain.getType()]).add(button);
			}
		}

		this.add(new JLabel("Tiles actions:"));
		JPanel actionsContainer = new JPanel(new GridLayout(0, 2));

		JButton clearTilesScenarioButton = new JButton("Clear tiles");
		clearTilesScenarioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reads only the first selected position, so at least one position must be
				// selected.
				mapCanvas.clearBigTile(mapCanvas.getSelected().get(0));
			}
		});
		actionsContainer.add(clearTilesScenarioButton);

		// Each line of minimap_colors.txt is a color accepted by Color.decode followed by tokens.
		// A token "terrain:subtype" colors that exact tile, and a bare number colors a whole
		// terrain and must fit a byte.
		final HashMap<Byte, Color> colors = new HashMap<Byte, Color>();
		final HashMap<Integer, Color> subColors = new HashMap<Integer, Color>();
		BufferedReader br = null;
		try {
			String file = mainFrame.getSettings().getProperty("editor.assets_path") + "/minimap_colors.txt";
			String strLine;
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			while ((strLine = br.readLine()) != null) {
				String[] line = strLine.split(" ");
				Color color = Color.decode(line[0]);
				for (int i = 1; i < line.length; i++) {
					String[] c = line[i].split(":");
					if (c.length > 1) {
						int terrainId = Integer.valueOf(c[0]);
						int tileId = Integer.valueOf(c[1]);
						// Pairs are packed as terrain*128+subtype, so "3:5" becomes key 389. Keys
						// stay distinct while subtypes are below 128.
						subColors.put(terrainId * 128 + tileId, color);
					} else {
						Byte terrainId = Byte.valueOf(line[i]);
						colors.put(terrainId, color);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(br);
		}

		JButton miniMapButton = new JButton("MiniMap");
		miniMapButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Each big tile becomes a 16x16 pixel block on a 160x160 image, so a map of up to
				// 10x10 big tiles fits; blocks past that fall outside the image and are not drawn.
				TiledBackground tb = mapCanvas.getGameModelManager().getTiledBackground();
				BufferedImage miniMapImage = new BufferedImage(160, 160, BufferedImage.TYPE_INT_ARGB);
				Graphics g = miniMapImage.createGraphics();
				for (int bigTileX = 0; bigTileX < tb.getMapTilesSize().getX(); bigTileX++) {
					for (int bigTileY = 0; bigTileY < tb.getMapTilesSize().getY(); bigTileY++) {
						BigTile bt = tb.getBigTile(bigTileX, bigTileY);
						// Outside alpha/omega logic, ground type 9 paints the block blue and
						// ground type 4 paints it red before tiles are drawn over it.
						if (!LogicGS.isAlphaOrOmega()) {
							if (bt.getGroundType() == 9) {
								g.setColor(Color.blue);
								g.fillRect(bigTileX * 16, bigTileY * 16, 16, 16);
							} else if (bt.getGroundType() == 4) {
								g.setColor(Color.red);
								g.fillRect(bigTileX * 16, bigTileY * 16, 16, 16);
							}
						}
						// A color set for the exact terrain and subtype wins over the
						// whole-terrain color. Tiles with neither leave the pixels below
						// untouched. Each rectangle is offset by the tile's position inside the
						// block and sized by its terrain.
						for (Tile tile : bt.getTiles()) {
							Terrain terrain = TerrainDefinitions.getTerrainById(tile.getTerrain());
							int id = tile.getTerrain() * 128 + tile.getSubtype();
							if (subColors.containsKey(id)) {
								g.setColor(subColors.get(id));
								g.fillRect(bigTileX * 16 + tile.getPosition().getX(), bigTileY
										* 16 + tile.getPosition().getY(), terrain.getSize().getX(),
										terrain.getSize().getY());
							} else if (colors.containsKey(tile.getTerrain())) {
								g.setColor(colors.get(tile.getTerrain()));
								g.fillRect(bigTileX * 16 + tile.getPosition().getX(), bigTileY
										* 16 + tile.getPosition().getY(), terrain.getSize().getX(),
										terrain.getSize().getY());
							}
						}
					}
				}
				// Scaling y by -1 after translating by -160 maps a point (x, y) to (x, 160 - y),
				// flipping the image vertically so row 0 ends up at the bottom.
				AffineTransform tx = AffineTransform.getScaleInstance(1, -1);
				tx.translate(0, -miniMapImage.getHeight(null));
				AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
				miniMapImage = op.filter(miniMapImage, null);
				// The 160x160 map is shrunk to 100x100 in the top-left of a 128x128 transparent
				// image, leaving a transparent margin on the right and bottom.
				BufferedImage resizedImage = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);

				Graphics2D g2 = resizedImage.createGraphics();
				g2.drawImage(miniMapImage, 0, 0, 100, 100, null);

				// Written as textures/maps/<mapName>.png under the assets path; write errors are
				// only printed.
				String mapName = mapCanvas.getGameModelManager().getTiledBackground().getMapName();
				String file = mainFrame.getSettings().getProperty("editor.assets_path") + "/textures/maps/" + mapName + ".png";
				try {
					ImageIO.write(resizedImage, "png", new File(file));
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}
		});
		actionsContainer.add(miniMapButton);

		JButton mapScreenButton = new JButton("MiniScreen");
		mapScreenButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Paints whatever paintComponent draws into a 5120x5120 ARGB image and saves it
				// under the same folder with a "screen_" prefix.
				BufferedImage image = new BufferedImage(5120, 5120, BufferedImage.TYPE_INT_ARGB);

				final Graphics2D g2 = image.createGraphics();
				mapCanvas.paintComponent(g2);
				try {
					String mapName = mapCanvas.getGameModelManager().getTiledBackground().getMapName();
					String file = mainFrame.getSettings().getProperty("editor.assets_path") + "/textures/maps/" + "screen_" + mapName
							+ ".png";
					ImageIO.write(image, "png", new File(file));
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
		actionsContainer.add(mapScreenButton);

		// Each line of editor_fill.txt is "name min max" followed by "terrain:tile" tokens. Each
		// line becomes its own Fill button, capturing its own count range and tile list.
		BufferedReader br2 = null;
		try {
			String file = mainFrame.getSettings().getProperty("editor.assets_path") + "/editor_fill.txt";
			String strLine;
			br2 = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			while ((strLine = br2.readLine()) != null) {
				String[] line = strLine.split(" ");
				final String name = line[0];
				final int min = Integer.parseInt(line[1]);
				final int max = Integer.parseInt(line[2]);
				final ArrayList<Tile> tiles = new ArrayList<Tile>();
				for (int i = 3; i < line.length; i++) {
					String[] s = line[i].split(":");
					byte terrainId = Byte.valueOf(s[0]);
					byte tileId = Byte.valueOf(s[1]);
					tiles.add(new Tile(terrainId, tileId));
				}

				JButton fillButton = new JButton("Fill " + name);
				fillButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Fill positions are chosen in 32-unit cells, so the select mode must be
						// SM32, otherwise the user is warned and nothing changes.
						if (mapCanvas.getSquareMode() != SquareMode.SM32) {
							JOptionPane.showMessageDialog(TilesMenuToolBar.this, "Change select size to (32,32) to use this function",
									"Warning", JOptionPane.WARNING_MESSAGE);
							return;
						}
						// If nextInt(n) gives 0 to n-1, min 2 and max 5 give nextInt(4) plus 2, so
						// 2 to 5 tiles. One count is drawn per click and reused for every selected
						// big tile.
						int count = min + RandomGenerator.nextInt(max - min + 1);
						// Number of 32-unit cells along one side of a big tile; for example, a
						// size of 256 gives 8.
						int bigTileSize = mapCanvas.getGameModelManager().getTiledBackground().getBigTileSize() / 32;
						// The selection is copied first because setSelected2 replaces it for each
						// placed tile; the copy is restored at the end.
						ArrayList<V2d> selAll = new ArrayList<V2d>(mapCanvas.getSelected());
						for (V2d selpos : selAll) {
							V2d p = mapCanvas.getBigTilePosition2(selpos);
							L.d(this, p.toString());
							// Scales the big tile's index in place to its first cell. A random
							// offset from 0 to bigTileSize-1 on each axis then picks a cell inside
							// it.
							p.mul(bigTileSize);
							for (int i = 0; i < count; i++) {
								V2d pos = new V2d(RandomGenerator.nextInt(bigTileSize), RandomGenerator.nextInt(bigTileSize));
								mapCanvas.setSelected2(V2d.add(pos, p));
								Tile tile = tiles.get(RandomGenerator.nextInt(tiles.size()));
								mapCanvas.setTile(TerrainDefinitions.getTerrainById(tile.getTerrain()), tile.getSubtype());
							}
						}
						mapCanvas.setSelectedAll(new ArrayList<V2d>(selAll));
					}
				});
				actionsContainer.add(fillButton);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(br2);
		}

		// Clears the tile image cache and repaints the canvas; the thumbnails in this panel are
		// not rebuilt.
		JButton clearCacheButton = new JButton("Reload");
		clearCacheButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TilesManager.clearCache();
				mapCanvas.dirtyRepaint();
			}
		});
		actionsContainer.add(clearCacheButton);

		this.add(actionsContainer);

	}

	/**
	 * Works like the fill buttons but places one terrain with subtype min + nextInt(max), so max
	 * is a span, not an upper bound: min 3 and max 4 give subtypes 3 to 6 when nextInt(4) yields 0
	 * to 3. Like the fill buttons, it moves the selection cell by cell and restores the saved
	 * selection afterward.
	 */
	protected void selectPoints(int count, Terrain terrain, int min, int max) {
		int bigTileSize = mapCanvas.getGameModelManager().getTiledBackground().getBigTileSize() / 32;
		ArrayList<V2d> selAll = new ArrayList<V2d>(mapCanvas.getSelected());
		for (V2d selpos : selAll) {
			V2d p = mapCanvas.getBigTilePosition2(selpos);
			L.d(this, p.toString());
			p.mul(bigTileSize);
			for (int i = 0; i < count; i++) {
				V2d pos = new V2d(RandomGenerator.nextInt(bigTileSize), RandomGenerator.nextInt(bigTileSize));
				mapCanvas.setSelected2(V2d.add(pos, p));
				mapCanvas.setTile(terrain, min + RandomGenerator.nextInt(max));
			}
		}
		mapCanvas.setSelectedAll(new ArrayList<V2d>(selAll));
	}
}
