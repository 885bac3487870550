/*
 * Checks that the main window's Edit items button opens the items editor, whose table shows six
 * rows. One onEdt call does all of it: the button click, the search of every frame for a visible
 * ItemsEditorTable, and the disposal of both windows. Only then is the table returned for the
 * assertions.
 */
package com.solsadex.editor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.solsadex.editor.GameDriver;

import java.awt.Container;
import java.awt.Frame;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.Test;

public class MainToolBarTest {

	@Test
	public void editItemsOpensTheItemsTable() throws Exception {
		JTable table = GameDriver.onEdt(new Callable<JTable>() {
			@Override
			public JTable call() {
				MainFrame frame = new MainFrame();
				GameDriver.find(frame, AbstractButton.class, "Edit items").doClick();
				for (Frame window : Frame.getFrames()) {
					if (window instanceof ItemsEditorTable && window.isVisible()) {
						JTable table = GameDriver.find((Container) window, JTable.class, null);
						window.dispose();
						frame.dispose();
						return table;
					}
				}
				return null;
			}
		});

		assertNotNull(table);
		assertEquals(6, table.getRowCount());
	}
}
