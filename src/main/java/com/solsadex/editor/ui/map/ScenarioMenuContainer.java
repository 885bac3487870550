/*
 * Builds a side dialog, next to the tiles dialog, for editing the open map's scenario, and ignores
 * the window's close button. It stacks three sections in one vertical BoxLayout, in build order.
 * The top section is a grid with the map and level names and the Save, Start/Stop and Clear NPC
 * buttons. Below it is a tabbed palette of entity buttons, then an empty resource panel. Every
 * action goes through mapCanvas.getGameModelManager(), which holds the tiled background, the game
 * level and the simulation state that all the buttons share.
 */
package com.solsadex.editor.ui.map;

import com.solsadex.editor.TestGame;
import com.solsadex.editor.engine.TilesManager;
import com.solsadex.editor.simulator.EntityAdapter;
import com.solsadex.editor.simulator.EntityLoaderAdapter;
import com.solsadex.editor.ui.MainFrame;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.util.L;
import com.solsadex.game.view.model.SpriteModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class ScenarioMenuContainer extends JDialog {

	private static final long serialVersionUID = 8113266220814225587L;

	/**
	 * Half the side of an entity button in pixels; the palette doubles it, so each entity icon is
	 * 84 by 84.
	 */
	private static final int UNIT_BUTTON_SIZE = 42;

	private MainFrame mainFrame;
	
	private MapCanvas mapCanvas;

	private JPanel content;

	/**
	 * Read from the editor settings and used to find the sprite images when the entity icons are
	 * built.
	 */
	private String assetsPath;
	
	public ScenarioMenuContainer(MainFrame mainFrame, MapCanvasContainer mapCanvasContainer, MapCanvas mapCanvas, TilesMenuContainer tilesMenuContainer) {
		super(mapCanvasContainer);
		// Must be set before createEntitiesButtons runs, because loading the icons reads it.
		assetsPath = mainFrame.getSettings().getProperty("editor.assets_path");
		this.mainFrame = mainFrame;
		this.mapCanvas = mapCanvas;
		
		content = new JPanel();
		
		// Clicks on the window's close button are ignored, so the palette stays open.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setContentPane(content);
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

		createButtons();
		createEntitiesButtons();
		createScenarioButtons();
		
		setPreferredSize(new Dimension(360, 600));
		// pack must come before setLocation so that getSize returns the real packed width.
		pack();
		
		// Puts the dialog at the top of the screen, just left of the tiles dialog. For a
		// 1920-pixel screen, a 260-wide tiles dialog and this 360-wide dialog, x = 1920 - 260 -
		// 360 = 1300.
		setLocation((int) (Toolkit.getDefaultToolkit().getScreenSize().width - tilesMenuContainer.getSize().getWidth() - getSize().getWidth()), 0);
		setVisible(true);
	}

	private void createButtons() {
		JPanel buttonsContainer = new JPanel();
		// Two columns with as many rows as needed, so the four children fill two rows.
		buttonsContainer.setLayout(new GridLayout(0, 2));

		JPanel mapInfoContainer = new JPanel();
		mapInfoContainer.add(new JLabel("Map: " + mapCanvas.getGameModelManager().getTiledBackground().getMapName()));
		mapInfoContainer.add(new JLabel("Level: " + mapCanvas.getGameModelManager().getGameLevel().getLevelName()));
		buttonsContainer.add(mapInfoContainer);
		
		JButton saveButton = new JButton("Save");
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// An empty map name means the map has no file name yet, so the save dialog asks
				// for one. Otherwise both files are written under the assets maps folder using the
				// current names.
				if (mapCanvas.getGameModelManager().getTiledBackground().getMapName().equals("")) {
					mainFrame.showSaveMap(mapCanvas.getGameModelManager().getTiledBackground(), mapCanvas.getGameModelManager().getGameLevel());
				} else {
					try {
						// For map "forest" and level "forest1", this writes maps/forest.tileset
						// and maps/forest1.level.
						FileOutputStream mapOut = new FileOutputStream(mainFrame.getSettings().getProperty("editor.assets_path") + "/maps/" + mapCanvas.getGameModelManager().getTiledBackground().getMapName() + ".tileset");
						FileOutputStream levelOut = new FileOutputStream(mainFrame.getSettings().getProperty("editor.assets_path") + "/maps/" + mapCanvas.getGameModelManager().getGameLevel().getLevelName() + ".level");
						mainFrame.writeMap(mapCanvas.getGameModelManager().getTiledBackground(), mapOut);
						mainFrame.writeLevel(mapCanvas.getGameModelManager().getGameLevel(), levelOut);
					} catch (Exception e2) {
						e2.printStackTrace();
						JOptionPane.showMessageDialog(ScenarioMenuContainer.this, "Couldn't save map to file: " + e2.getLocalizedMessage(),
								"Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		buttonsContainer.add(saveButton);

		final JButton startStopScenarioButton = new JButton("Start");
		startStopScenarioButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The button's selected flag records whether a simulation is running, because a
				// plain JButton does not toggle it on click. Each click flips the flag and the
				// label together.
				if (startStopScenarioButton.isSelected()) {
					mapCanvas.getGameModelManager().stopSimulation();
					startStopScenarioButton.setSelected(false);
					startStopScenarioButton.setText("Start");
				} else {
					// Each start uses the level 1 parameters from TestGame.
					mapCanvas.getGameModelManager().startSimulation(TestGame.getLevelParameters(1));
					startStopScenarioButton.setSelected(true);
					startStopScenarioButton.setText("Stop");
				}
			}
		});
		buttonsContainer.add(startStopScenarioButton);

		
		JButton clearNpcScenarioButton = new JButton("Clear NPC");
		clearNpcScenarioButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				mapCanvas.getGameModelManager().clearAllSelectedNpcs();
			}
		});
		buttonsContainer.add(clearNpcScenarioButton);
		
		content.add(buttonsContainer);
	}
	
	private void createEntitiesButtons() {
		
		JTabbedPane tabbedPane = new JTabbedPane();

		
		
		// A tab is created the first time an entity with an id below 10000 passes the filters for
		// a type and subtype pair. For types other than BUILDING the tab is named after the type,
		// so a type whose entities span several subtypes gets several tabs with the same name. An
		// entity that has several subtypes appears in each of them.
		for (EntityTypeDefinitions type : EntityTypeDefinitions.values()) {
			
			for (EntitySubType subType : EntitySubTypeDefinitions.values()) {
				// Entities of type MY_UNIT never get a button.
				if (type == EntityTypeDefinitions.MY_UNIT) {
					// skip units
					continue;
				}
				
				JPanel entitiesContainer = null;
				// The ids are copied and sorted so that buttons appear in ascending id order
				// within each tab.
				ArrayList<Integer> allIds = new ArrayList<Integer>(EntityLoaderAdapter.getInstance().getEntities().keySet());
				Collections.sort(allIds);
				for (Integer entityId : allIds) {
					final Entity entity = EntityLoaderAdapter.getInstance().getEntity(entityId);

					// Entities with the CLAN_BUILDING subtype are never shown.
					if (entity.getType() != type || entity.getEntitySubType().contains(EntitySubTypeDefinitions.CLAN_BUILDING)) {
						continue;
					}

					if (!entity.getEntitySubType().contains(subType)) {
						continue;
					}

					// Only entities with an id below 10000 get a button.
					if (entity.getId() < 10000) {
						if (entitiesContainer == null) {
							entitiesContainer = new JPanel();
							entitiesContainer.setLayout(new GridLayout(0, 4));
							JScrollPane scrollPane = new JScrollPane(entitiesContainer);
							String tabName = null;
							if (type == EntityTypeDefinitions.BUILDING) {
								tabName = subType.toString();
							} else {
								tabName = type.toString();
							}
							// The tab is added before the texture is checked, so a tab whose
							// entities all lack textures stays empty.
							tabbedPane.addTab(tabName, null, scrollPane, "");
						}
						
						try {
							int size = UNIT_BUTTON_SIZE * 2;
							SpriteModel spriteModel = new EntityAdapter(entity).getSpriteModel();
							// An entity without a sprite model or texture pack is logged and
							// skipped.
							if (spriteModel == null || spriteModel.getTextureInfo().getPack() == null) {
								L.d(this, "no texture=" + entity.getId());
								continue;
							}
							
							BufferedImage bi = TilesManager.getUnitImage(spriteModel, assetsPath);
							
							BufferedImage iconImage = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
							Graphics2D gfx = iconImage.createGraphics();
							// Scales the whole sprite image to fill the 84 by 84 icon.
							gfx.drawImage(bi, 0, 0, size, size, 0, 0, bi.getWidth(), bi.getHeight(), null);
							if (entity.getName() != null) {
								gfx.setColor(Color.black);
								gfx.setFont(new Font("Serif", Font.BOLD, 12));
								// The name is drawn with its baseline at y = 80, just above the
								// bottom of the 84-pixel icon.
								gfx.drawString(entity.getName(), 0, 80);
							}
							
							JButton entityButton = new JButton(new ImageIcon(iconImage));
							entityButton.setPreferredSize(new java.awt.Dimension(size, size));
							
							entityButton.addActionListener(new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									// Each listener captures its own final entity, so a click adds
									// the entity shown on that button.
									mapCanvas.getGameModelManager().addEntity(entity);
								}
							});
							
							entitiesContainer.add(entityButton);
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
					
				}
				
				
			}
			

			
		}

		content.add(tabbedPane);
	}
	
	/**
	 * Appends a vertical main panel holding an empty resource panel, below the entity tabs.
	 */
	private void createScenarioButtons() {
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		
		JPanel resourcePanel = new JPanel();
		resourcePanel.setLayout(new BoxLayout(resourcePanel, BoxLayout.Y_AXIS));
		
		mainPanel.add(resourcePanel);
		
		content.add(mainPanel);
	}
}
