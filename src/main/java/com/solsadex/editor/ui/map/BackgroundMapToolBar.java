/*
 * Shows a dialog, owned by the map container, with one icon button per background found under the
 * configured assets path. Clicking a button sets that background on the shared map canvas. The
 * dialog is placed at the top of the screen, just left of the tiles menu.
 */
package com.solsadex.editor.ui.map;

import com.solsadex.editor.engine.TilesManager;
import com.solsadex.editor.ui.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class BackgroundMapToolBar extends JDialog {

	private static final long serialVersionUID = -3154069806992785124L;
	private MainFrame mainFrame;
	private MapCanvas mapCanvas;
	private MapCanvasContainer mapCanvasContainer;
	private JPanel content;

	public BackgroundMapToolBar(MainFrame mainFrame, MapCanvas mapCanvas, MapCanvasContainer mapCanvasContainer, TilesMenuContainer tilesMenuContainer) {
		super(mapCanvasContainer);
		this.mainFrame = mainFrame;
		this.mapCanvas = mapCanvas;
		this.mapCanvasContainer = mapCanvasContainer;
		content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		add(new JLabel("Background:"), BorderLayout.NORTH);
		add(content);
		createBackgroundButtons();
		// pack must run before setLocation so that getSize returns the laid-out width used in the
		// position calculation.
		pack();
		// x is the screen width minus the tiles menu width minus this dialog's width, e.g. 1920 -
		// 300 - 100 = 1520, which puts this dialog's right edge against the tiles menu's left
		// edge.
		setLocation(
				(int) (Toolkit.getDefaultToolkit().getScreenSize().width - tilesMenuContainer.getSize().width - getSize().getWidth()), 0);
		setVisible(true);
	}

	private void createBackgroundButtons() {
		try {
			String assetsPath = mainFrame.getSettings().getProperty("editor.assets_path");
			Collection<Byte> allBackgroundsIds = TilesManager.getAllBackgroundsKeys(assetsPath);
			// Replaces the BoxLayout set in the constructor with a single-column grid, one
			// background per row.
			content.setLayout(new GridLayout(0, 1));
			for (Byte b : allBackgroundsIds) {
				// The unboxed final copy is what the listener captures and passes to
				// setBackground.
				final byte background = b;
				JButton backgroundButton = new JButton();
				backgroundButton.setIcon(new ImageIcon(TilesManager.getBackgroundImage(background,
						assetsPath)));
				backgroundButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						mapCanvas.setBackground(background);
					}
				});
				backgroundButton.setPreferredSize(new Dimension(32, 32));
				content.add(backgroundButton);
			}
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Could not load the backgrounds: " + e.getLocalizedMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
