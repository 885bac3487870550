/*
 * Creates a modeless dialog that ignores the window's close button and sits at the top-right
 * corner of the screen. It stacks the main map toolbar above the tiles toolbar, and both toolbars
 * get the same frame, canvas, container and this dialog.
 */
package com.solsadex.editor.ui.map;

import com.solsadex.editor.ui.MainFrame;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class TilesMenuContainer extends JDialog {

	private static final long serialVersionUID = 1728053816385573247L;

	private MainFrame mainFrame;
	
	private MapCanvasContainer mapCanvasContainer;
	
	private MapCanvas mapCanvas;

	private JPanel content;
	
	public TilesMenuContainer(MainFrame mainFrame, MapCanvasContainer mapCanvasContainer, MapCanvas mapCanvas) throws IOException {
		super(mapCanvasContainer);
		this.mainFrame = mainFrame;
		this.mapCanvasContainer = mapCanvasContainer;
		this.mapCanvas = mapCanvas;
		
		setModalityType(Dialog.ModalityType.MODELESS);
		
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// The preferred width is 165 pixels on Windows and 260 on other systems; the height is
		// 500.
		boolean windows = System.getProperty("os.name").toLowerCase().contains("windows"); 
		setPreferredSize(new Dimension(windows ? 165 : 260, 500));
		
		content = new JPanel();
		setContentPane(content);
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		
		MainMapToolBar mainMapToolBar = new MainMapToolBar(mainFrame, mapCanvas, mapCanvasContainer, this);
		content.add(mainMapToolBar);
		
		TilesMenuToolBar tilesMenuToolBar = new TilesMenuToolBar(mainFrame, mapCanvas, mapCanvasContainer, this);
		content.add(tilesMenuToolBar);
		
		// pack must run before placement so that getSize returns the real width and the right edge
		// meets the screen edge. ScenarioMenuContainer reads this size to sit just to the left.
		pack();
		setLocation((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() - getSize().getWidth()), 0);
	}
}
