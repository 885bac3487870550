/*
 * A modeless dialog over the main frame that wraps a new map canvas in a scroll pane and opens the
 * tiles menu beside it. Other map windows reach the canvas and the frame through its getters.
 */
package com.solsadex.editor.ui.map;

import com.pelnonor.logic.SpecificGameLevel;
import com.solsadex.editor.ui.MainFrame;
import com.solsadex.game.model.TiledBackground;

import java.awt.Dialog;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

public class MapCanvasContainer extends JDialog {

	private static final long serialVersionUID = 2309576688470701877L;
	private MapCanvas mapCanvas;
	private JScrollPane scroller;
	private MainFrame mainFrame;

	public MapCanvasContainer(MainFrame mainFrame, TiledBackground tiledBackground, SpecificGameLevel gameLevel) throws IOException {
		super(mainFrame);
		this.mainFrame = mainFrame;
		setModalityType(Dialog.ModalityType.MODELESS);
		mapCanvas = new MapCanvas(mainFrame, this, tiledBackground, gameLevel);
		scroller = new JScrollPane(mapCanvas);
		// The canvas receives a reference to its own scroller before the pane becomes the content
		// pane.
		mapCanvas.setScroller(scroller);
		setContentPane(scroller);
		pack();
		setVisible(true);
		// Created after this dialog is shown, with this dialog passed in so the menu can refer to
		// it.
		TilesMenuContainer tilesMenuContainer = new TilesMenuContainer(mainFrame, this, mapCanvas);
		tilesMenuContainer.setVisible(true);
		// Runs after pack, so the final size is 1020 by 750 instead of the packed size.
		resize(1020, 750);
	}

	public MapCanvas getMapCanvas() {
		return mapCanvas;
	}

	public MainFrame getMainFrame() {
		return mainFrame;
	}
}
