/*
 * Builds the editor's main toolbar as a two-row grid of buttons. Each button either forwards its
 * click to the owning MainFrame or opens a separate editor window. Factor-editor buttons are added
 * only for entity types that, at construction time, have at least one loaded entity with factors.
 * The same lookup, getAvailableFactor, runs again on each click to supply the table's columns, so
 * the columns reflect the entities loaded when the button is pressed.
 */
package com.solsadex.editor.ui;

import com.solsadex.editor.UI;
import com.solsadex.editor.simulator.EntityLoaderAdapter;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntityTypeDefinitions;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;

public class MainToolBar extends JPanel {

	private static final long serialVersionUID = 6720176595314241827L;
	private MainFrame mainFrame;

	public MainToolBar(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
		// With zero columns and two rows, GridLayout adds columns as buttons are added, so eight
		// buttons form two rows of four.
		this.setLayout(new GridLayout(2, 0));
		createFileMenuButton();
	}

	private void createFileMenuButton() {
		// Exit
		{
			JButton exitButton = new JButton("Exit");
			exitButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					mainFrame.exit();
				}
			});
			add(exitButton);
		}
		// Create map
		{
			JButton createMap = new JButton("New map");
			createMap.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					mainFrame.showCreateNewMapCanvas();
				}
			});
			add(createMap);
		}
		// Load map from file
		{
			JButton loadMapFromFile = new JButton("Load map from file");
			loadMapFromFile.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Passes null to showLoadMapFromFile; what a null argument selects is decided
					// inside MainFrame.
					mainFrame.showLoadMapFromFile(null);
				}
			});
			add(loadMapFromFile);
		}
		// Load map by number
		{
			JButton loadMapByNum = new JButton("Load map number...");
			loadMapByNum.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					mainFrame.showLoadMapByName();
				}
			});
			add(loadMapByNum);
		}

		// Items table
		{
			JButton editItems = new JButton(UI.MENU.EDIT_ITEMS);
			editItems.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					openItems();
				}
			});
			add(editItems);
		}

		// Factor editors for entity types that have factors
		for (final EntityType entityType : EntityTypeDefinitions.values()) {
			if (getAvailableFactor(entityType) != null) {
				JButton editorFactorButton = new JButton("Edit " + entityType.toString());
				editorFactorButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						openFactors(entityType);
					}
				});
				add(editorFactorButton);
			}
		}
	}

	/**
	 * Scans every loaded entity and keeps the longest factor list among those of the given type,
	 * or returns null when none of them has any factors. The strict less-than keeps the first of
	 * equally long lists, so for lists of sizes 2, 3 and 3 the first size-3 list is returned.
	 */
	private ArrayList<FactorType> getAvailableFactor(EntityType type) {
		ArrayList<FactorType> columnsList = null;
		for (Entity entity : EntityLoaderAdapter.getInstance().getEntities().values()) {
			if (type.equals(entity.getType()) && entity.getAvailableFactors().size() > 0
					&& (columnsList == null || columnsList.size() < entity.getAvailableFactors().size())) {
				columnsList = entity.getAvailableFactors();
			}
		}
		return columnsList;
	}

	protected void openFactors(EntityType type) {
		ArrayList<FactorType> columnsList = getAvailableFactor(type);
		// Sizing the array to the list lets toArray fill it in place instead of allocating a new
		// array.
		FactorType[] columns = new FactorType[columnsList.size()];
		columns = columnsList.toArray(columns);
		FactorsEditorTable factorsTable = new FactorsEditorTable(columns, type);
		factorsTable.pack();
		factorsTable.setVisible(true);
	}

	protected void openItems() {
		ItemsEditorTable itemsTable = new ItemsEditorTable();
		itemsTable.pack();
		itemsTable.setVisible(true);
	}
}
