/*
 * Builds the map editor's two-column control panel. Its buttons close the map dialog, exit, step
 * the zoom and square size, and toggle the background and scenario windows. Three check boxes flip
 * global display flags in SpecificGS and then repaint the canvas. The canvas, its container and
 * the tiles menu are shared with the windows this panel opens, so those windows act on the same
 * map and can position themselves against it.
 */
package com.solsadex.editor.ui.map;

import com.solsadex.editor.ui.MainFrame;
import com.solsadex.game.SpecificGS;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class MainMapToolBar extends JPanel {

	private static final long serialVersionUID = -5624408987604166595L;
	private MainFrame mainFrame;
	private MapCanvas mapCanvas;
	private MapCanvasContainer mapCanvasContainer;
	private TilesMenuContainer tilesMenuContainer;
	private ScenarioMenuContainer scenarioMenuContainer;

	public MainMapToolBar(MainFrame mainFrame, MapCanvas mapCanvas, MapCanvasContainer mapCanvasContainer,
			TilesMenuContainer tilesMenuContainer) {
		this.mainFrame = mainFrame;
		this.mapCanvas = mapCanvas;
		this.mapCanvasContainer = mapCanvasContainer;
		this.tilesMenuContainer = tilesMenuContainer;
		// Two fixed columns; rows grow as buttons are added, in the order of the three create
		// calls below.
		setLayout(new GridLayout(0, 2));
		createFileMenuButtons();
		createMapEditorButtons();
		createScenarioMenuButton();
	}

	private void createFileMenuButtons() {
		// Kept so the anonymous listener can parent the confirm dialog on this panel, since this
		// inside the listener refers to the listener.
		final MainMapToolBar owner = this;
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int response = JOptionPane.showConfirmDialog(owner, "All unsaved changes will be lost! Are you sure?", "Close",
						JOptionPane.YES_NO_OPTION);
				if (response == JOptionPane.YES_OPTION) {
					// Only a YES answer reaches this; disposing the container closes the map
					// dialog without saving.
					mapCanvasContainer.dispose();
				}
			}
		});
		add(close);
	}

	private void createMapEditorButtons() {
		// Exit
		{
			JButton close = new JButton("Exit");
			close.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Ends the whole JVM at once, with no confirmation, unlike Close.
					System.exit(0);
				}
			});
			add(close);
		}
		// Zoom out
		{
			JButton backgroundButton = new JButton("Zoom out");
			backgroundButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The scale is set only when previous() yields a different mode, so nothing
					// happens when previous() returns the current mode.
					if (mapCanvas.getScaleMode() != mapCanvas.getScaleMode().previous())
						mapCanvas.setScaleMode(mapCanvas.getScaleMode().previous());
				}
			});
			add(backgroundButton);
		}
		// Zoom in
		{
			JButton backgroundButton = new JButton("Zoom in");
			backgroundButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					mapCanvas.setScaleMode(mapCanvas.getScaleMode().next());
				}
			});
			add(backgroundButton);
		}
		// Size
		{
			// The label starts from the current square size and is rewritten after each step, so
			// it follows changes made through this button.
			final JButton backgroundButton = new JButton(String.valueOf(mapCanvas.getSquareMode().getSize()));
			backgroundButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					mapCanvas.setSquareMode(mapCanvas.getSquareMode().next());
					backgroundButton.setText(String.valueOf(mapCanvas.getSquareMode().getSize()));
				}
			});
			add(backgroundButton);
		}
		// Set background
		{
			final JToggleButton backgroundButton = new JToggleButton("Background");
			backgroundButton.addActionListener(new ActionListener() {
				// The state lives in the listener, so clicks alternate between opening a new
				// background dialog and disposing the last one; clicked mirrors the toggle
				// button's selection.
				private BackgroundMapToolBar backgroundMapToolBar;
				private boolean clicked = false;

				@Override
				public void actionPerformed(ActionEvent e) {
					if (clicked) {
						if (backgroundMapToolBar != null) {
							backgroundMapToolBar.dispose();
						}
						clicked = false;
					} else {
						backgroundMapToolBar = new BackgroundMapToolBar(mainFrame, mapCanvas, mapCanvasContainer,
								tilesMenuContainer);
						clicked = true;
					}
				}
			});
			add(backgroundButton);
		}
		// Show obstacles
		{
			final JCheckBox obstacleButton = new JCheckBox("show obstacles");
			obstacleButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Flips the global flag instead of reading the box's state, so box and flag
					// agree only while both start out equal: this box starts unchecked, while the
					// grid and objects boxes start checked.
					SpecificGS.SHOW_OBSTACLES = !SpecificGS.SHOW_OBSTACLES;
					// Asks the canvas to repaint so the changed flag shows at once.
					mapCanvas.dirtyRepaint();
				}
			});
			add(obstacleButton);
		}
		// Show map grid
		{
			final JCheckBox showMapGridButton = new JCheckBox("Show grid");
			showMapGridButton.setSelected(true);
			showMapGridButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					SpecificGS.SHOW_GRID = !SpecificGS.SHOW_GRID;
					mapCanvas.dirtyRepaint();
				}
			});
			add(showMapGridButton);
		}
		// Show objects
		{
			final JCheckBox showObjectsButton = new JCheckBox("Show objects");
			showObjectsButton.setSelected(true);
			showObjectsButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					SpecificGS.SHOW_OBJECTS = !SpecificGS.SHOW_OBJECTS;
					mapCanvas.dirtyRepaint();
				}
			});
			add(showObjectsButton);
		}
	}

	private void createScenarioMenuButton() {
		final JToggleButton backgroundButton = new JToggleButton("Scenario");
		backgroundButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null field doubles as the toggle state. The first click opens a scenario
				// window, and the next disposes it and clears the field so the following click
				// opens a fresh one.
				if (scenarioMenuContainer == null) {
					scenarioMenuContainer = new ScenarioMenuContainer(mainFrame, mapCanvasContainer, mapCanvas,
							tilesMenuContainer);
				} else {
					scenarioMenuContainer.dispose();
					scenarioMenuContainer = null;
				}
			}
		});
		add(backgroundButton);
	}
}
