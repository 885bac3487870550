/*
 * Shows one terrain's texture sheet as a grid of buttons, one per tile subtype, cut from the sheet
 * in row-major order. When SpecificGS.SHOW_OBSTACLES is off, clicking a button tells the map
 * canvas to paint with that terrain and subtype. When it is on and the terrain has an obstacle
 * mask, clicks instead change the obstacle values of that subtype's cells, redraw the button with
 * the mask on top and save all terrain definitions. The columns, imgWidth and tileSizeX fields are
 * set while the buttons are built, and adjust and getInitialSize read them later to size the grid.
 */
package com.solsadex.editor.ui.map;

import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.TerrainTypeDefinitions;
import com.solsadex.editor.engine.FileManager;
import com.solsadex.editor.engine.TilesManager;
import com.solsadex.editor.ui.MainFrame;
import com.solsadex.game.SpecificGS;
import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.map2d.impl.Terrain;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class TileMapToolBar extends JPanel {

	
	private static final long serialVersionUID = -7987113286840137371L;

	/**
	 * Keeps the image it shows so that the icon with the mask overlay can be rebuilt after each
	 * mask edit.
	 */
	private class TileButton extends JButton {
		
		private static final long serialVersionUID = 6986972750204441914L;
		
		private BufferedImage image;

		public TileButton(final int subtype, final BufferedImage image, final Icon icon) {
			super(icon);
			this.image = image;
				
			setBorder(new LineBorder(Color.PINK, 1));
			setBorderPainted(true);
			setContentAreaFilled(false);
			setFocusable(false);
			setMargin(new Insets(0, 0, 0, 0));
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					if (!SpecificGS.SHOW_OBSTACLES) {
						mapCanvas.setTile(terrain, subtype);
					}
				}
			});
			addMouseListener(new MouseListener() {
				
				@Override
				public void mouseReleased(MouseEvent e) {
				}
				@Override
				public void mousePressed(MouseEvent e) {
				}
				@Override
				public void mouseExited(MouseEvent e) {
				}
				@Override
				public void mouseEntered(MouseEvent e) {
				}
				
				@Override
				public void mouseClicked(MouseEvent e) {
					if (SpecificGS.SHOW_OBSTACLES && terrain.hasObstacleMask()) {
						// The click position in 32-pixel cells inside the button; a click at (70,
						// 10) gives cell x = 2, y = 0.
						int x = (int)(e.getPoint().getX() / 32);
						int y = (int)(e.getPoint().getY() / 32);
						
						// resize obstacle mask array
						if (terrain.getObstacleMaskLenght() <= subtype) {
							// Grows the mask list to subtype + 1 entries. Existing arrays are
							// kept, and each new array is sized like entry 0 with every cell set
							// to 2. For example, 3 masks and subtype 5 give 6 entries, the last
							// three new.
							int len = subtype + 1;
							byte[][] obstacleMask = new byte[len][];
							for (int i = 0; i < len; i++) {
								if (i >= terrain.getObstacleMaskLenght()) {
									obstacleMask[i] = new byte[terrain.getObstacleMask(0).length];
									for (int j = 0; j < terrain.getObstacleMask(0).length; j++) {
										obstacleMask[i][j] = 2;
									}
								} else {
									obstacleMask[i] = terrain.getObstacleMask(i);
								}
							}
							terrain.setObstacleMask(obstacleMask);
						}
						
						
						if (terrain.getObstacleMaskLenght() > subtype) {
							byte[] mask = terrain.getObstacleMask(subtype);
							int width = terrain.getSize().getX();
							int height = terrain.getSize().getY();
							// Flips y so that row 0 of the mask is the bottom row of the tile;
							// with a height of 2 cells, a click in the top row (y = 0) becomes row
							// 1.
							y = height - y - 1; 
							// The mask is stored row by row; with width 3, x = 1 and y = 1 give
							// index 4.
							int pos = y * width + x;
							// Each click steps the cell value through 0, 1, 2, 3, 4 and then back
							// to 0.
							if (mask[pos] < 4) {
								mask[pos]++;
							} else {
								mask[pos] = 0;
							}
							
							setIcon(createImageIcon(subtype, image));
							
							// Writes every terrain definition to the assets path after each edit.
							TerrainDefinitions.saveToFile(new FileManager(mainFrame.getSettings().getProperty("editor.assets_path")));
						}
					}
				
				}
			});
		}
	}
	
	private MainFrame mainFrame;
	
	private MapCanvas mapCanvas;

	private JPanel content;
	
	/**
	 * The terrain whose sheet is shown; its obstacle masks are changed in place.
	 */
	private Terrain terrain;

	private int columns;
	
	/**
	 * The width of one displayed button image, used to size the grid; it stays 0 until a tile has
	 * been built.
	 */
	private int imgWidth;
	
	private int tileSizeX;
	
	public TileMapToolBar(MainFrame mainFrame, MapCanvas mapCanvas, Terrain terrain) {
		this.mainFrame = mainFrame;
		this.mapCanvas = mapCanvas;
		this.terrain = terrain;

		setFocusable(false);
			
		content = new JPanel();
		add(content);
		
		createTileButtons();
	}

	private void createTileButtons() {
		try {
			BufferedImage terrainImage = TilesManager.getTileImage(terrain, mainFrame.getSettings().getProperty("editor.assets_path"));
			// A tile measures the terrain size times 32 pixels. A 2x1 terrain gives 64x32 tiles,
			// so a 256x96 sheet holds 4 tiles per row in 3 rows, 12 in all.
			tileSizeX = 32 * terrain.getSize().getX();
			int tileSizeY = 32 * terrain.getSize().getY();
			int tilesNumber = terrainImage.getWidth() / tileSizeX;
			
			columns = terrainImage.getWidth() / 32 / terrain.getSize().getX();
			tilesNumber = tilesNumber * (terrainImage.getHeight(null) / tileSizeY);
			
			content.setLayout(new GridLayout(0, columns));
			
			for (int i = 0; i < tilesNumber; i++) {
				// Tile i starts at x = (i * tileSizeX) mod sheet width, in row (i * tileSizeX) /
				// sheet width. With a 256-wide sheet and 64-wide tiles, i = 5 is at x = 64 in row
				// 1.
				int textureX = (i * tileSizeX) % terrainImage.getWidth();
				int textureY = (i * tileSizeX) / terrainImage.getWidth();
				
				BufferedImage image = terrainImage.getSubimage(textureX, textureY * tileSizeY, tileSizeX, tileSizeY);
				// A button with the mask overlay is used only for OBSTACLE-type terrains that
				// already have a mask for this index.
				if (SpecificGS.SHOW_OBSTACLES && terrain.getType() == TerrainTypeDefinitions.OBSTACLE.getId() && terrain.hasObstacleMask() && terrain.getObstacleMaskLenght() > i) {
					final TileButton button = new TileButton(i, image, createImageIcon(i, image));
					content.add(button);
					button.setContentAreaFilled(true);
				} else {
					
					BufferedImage newImage = null;
					// Tiles wider than 128 pixels are shrunk to a 64x64 image on white; smaller
					// tiles keep their full size.
					if (image.getWidth() > 128) {
						imgWidth = 64;
						newImage = new BufferedImage(imgWidth, imgWidth, BufferedImage.TYPE_INT_RGB);
						Graphics g = newImage.createGraphics();
						g.setColor(Color.WHITE);
						g.fillRect(0, 0, imgWidth, imgWidth);
						g.setColor(Color.BLACK);
						g.drawImage(image, 0, 0, imgWidth, imgWidth, null);
						g.dispose();
					} else {
						imgWidth = tileSizeX;
					}

					ImageIcon imageIcon = new ImageIcon(newImage != null ? newImage : image);
					
					final TileButton button = new TileButton(i, newImage != null ? newImage : image, imageIcon);
					
					content.add(button);
					
					// Terrain id 7 gets a black background unless LogicGS.isAlphaOrOmega() is
					// true; every other terrain gets white.
					if (!LogicGS.isAlphaOrOmega() && terrain.getId() == 7) {
						button.setBackground(Color.BLACK);
					} else {
						button.setBackground(Color.WHITE);
					}
					
					button.setContentAreaFilled(true);
				}
			}
			
			
			// The width is the last tile's imgWidth times the column count.
			resize(imgWidth * columns, getHeight());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the full-size tile on white, then overlays mask tileId with MapCanvas.drawMask. It
	 * also resets imgWidth to tileSizeX, which adjust and getInitialSize then use.
	 */
	private Icon createImageIcon(int tileId, BufferedImage image) {
		
		int width = terrain.getSize().getX() * 32;
		int height = terrain.getSize().getY() * 32;
		imgWidth = tileSizeX;
		BufferedImage maskImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		
		Graphics g = maskImage.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		
		g.drawImage(image, 0, 0, width, height, null);
		MapCanvas.drawMask(g, terrain.getObstacleMask(tileId), terrain, 0, 0);
		
		g.dispose();
		
		return new ImageIcon(maskImage);
	}
	
	/**
	 * Recomputes the column count from the given width minus a 40-pixel margin, with at least one
	 * column; a width of 300 with 64-pixel images gives 4 columns. Nothing changes until imgWidth
	 * is set.
	 */
	public void adjust(Dimension size) {
		if (imgWidth != 0) {
			columns = (size.getSize().width - 40) / imgWidth;
			if (columns == 0) {
				columns = 1;
			}
			
			content.setLayout(new GridLayout(0, columns));
		}
	}
	
	/**
	 * Room for the current columns and for 5 rows, plus a 40-pixel margin on each axis.
	 */
	public Dimension getInitialSize() {
		return new Dimension(columns * imgWidth + 40, imgWidth * 5 + 40);
	}
}
