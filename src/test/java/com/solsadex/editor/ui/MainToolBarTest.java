package com.solsadex.editor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.solsadex.editor.GameDriver;

import java.awt.Component;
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
				find(frame, AbstractButton.class, "Edit items").doClick();
				for (Frame window : Frame.getFrames()) {
					if (window instanceof ItemsEditorTable && window.isVisible()) {
						JTable table = find((Container) window, JTable.class, null);
						window.dispose();
						frame.dispose();
						return table;
					}
				}
				return null;
			}
		});

		assertNotNull(table);
		assertEquals(4, table.getRowCount());
	}

	/** The first component of that class (and with that text, for a button) in the container. */
	static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText()))) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
