/*
 * Edits a factor in the enemy factors table and saves it from the table's menu. It then checks the
 * value on reopening and that the table opens empty without the file. The test changes
 * assets/units.factors in the working directory, so tearDown writes its starting bytes back.
 */
package com.solsadex.editor.ui;

import static org.junit.Assert.assertEquals;

import com.solsadex.editor.GameDriver;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

public class FactorsEditorTableTest {

	private final File factors = new File("assets/units.factors");
	private byte[] saved;

	@After
	public void tearDown() throws Exception {
		Files.write(factors.toPath(), saved);
	}

	@Test
	public void editedFactorIsSavedAndShownWhenTheTableOpensAgain() throws Exception {
		// Read before any change, because tearDown writes it back even when an assertion fails.
		saved = Files.readAllBytes(factors.toPath());
		final MainFrame frame = GameDriver.onEdt(new Callable<MainFrame>() {
			@Override
			public MainFrame call() {
				return new MainFrame();
			}
		});
		final FactorsEditorTable table = open(frame);
		GameDriver.onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				JTable cells = GameDriver.find(table, JTable.class, null);
				assertEquals(1, cells.getRowCount());
				assertEquals("Wolf (100)", cells.getValueAt(0, 0));
				// Found by name in the column model rather than by position.
				int maxLife = cells.getColumnModel().getColumnIndex("max_life");
				assertEquals(30, cells.getValueAt(0, maxLife));
				// Only the model value changes here; the first item of the first menu is clicked
				// next to save it.
				cells.setValueAt(45, 0, maxLife);
				((JMenuItem) table.getJMenuBar().getMenu(0).getMenuComponent(0)).doClick();
				table.dispose();
				return null;
			}
		});

		// A new table reads the file again, so 45 here shows the saved value.
		final FactorsEditorTable again = open(frame);
		GameDriver.onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				JTable cells = GameDriver.find(again, JTable.class, null);
				assertEquals(45, cells.getValueAt(0, cells.getColumnModel().getColumnIndex("max_life")));
				again.dispose();
				return null;
			}
		});

		// without a factors file the table opens empty
		Files.delete(factors.toPath());
		final FactorsEditorTable empty = open(frame);
		GameDriver.onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				assertEquals(0, GameDriver.find(empty, JTable.class, null).getRowCount());
				empty.dispose();
				frame.dispose();
				return null;
			}
		});
	}

	private static FactorsEditorTable open(MainFrame frame) throws Exception {
		// Clicks the main frame's "Edit ENEMY_UNIT" button and takes the first visible table
		// window; each earlier table was disposed, so only the new one is visible.
		GameDriver.click(GameDriver.find(frame, javax.swing.AbstractButton.class, "Edit ENEMY_UNIT"));
		return GameDriver.windows(FactorsEditorTable.class).get(0);
	}
}
