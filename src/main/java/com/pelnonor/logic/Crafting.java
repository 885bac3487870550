/*
 * Loads crafting recipes from the craft.list asset at construction and groups them by crafted item
 * id, since one id may have several recipes. getItems filters all loaded recipes by category and
 * returns them as CraftedItem objects; getItem returns the stored list for one id, or null. When
 * LogicGS.gameType is RPG, loading raises chances below 200 to 200 and category queries are
 * widened.
 */
package com.pelnonor.logic;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class Crafting {

	private GameContext ctx;

	private HashMap<Integer, ArrayList<CraftedItemWithCategory>> items;

	public Crafting(GameContext ctx) {
		this.items = new HashMap<Integer, ArrayList<CraftedItemWithCategory>>();
		this.ctx = ctx;

		loadItems();
	}

	public ArrayList<CraftedItem> getItems(ArrayList<String> category) {
		// In RPG, "magic" also admits "magic_high" and "normal" also admits "normal_high", while
		// any other requested category is dropped; e.g. [normal, tools] becomes [normal,
		// normal_high].
		if(LogicGS.gameType == GAME.RPG){
			ArrayList<String> newcategory = new ArrayList<String>();
			if(category.contains("magic")){
				newcategory.add("magic");
				newcategory.add("magic_high");
			}
			if(category.contains("normal")){
				newcategory.add("normal");
				newcategory.add("normal_high");
			}
			category = newcategory;
		}
		ArrayList<CraftedItem> retItems = new ArrayList<CraftedItem>();
		for (ArrayList<CraftedItemWithCategory> categoryItems : items.values()) {
			for (CraftedItemWithCategory item : categoryItems) {
				// A recipe matches only if every one of its categories was requested; result order
				// follows HashMap iteration.
				if (category.containsAll(item.categories)) {
					retItems.add(item.toCraftedItem());
				}
			}
		}
		return retItems;
	}

	private void loadItems() {
		String strLine = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream("craft.list")));
			while ((strLine = br.readLine()) != null) {
				// Each line: comma-separated categories, id, chance, then key:value element pairs,
				// separated by single spaces.
				String[] line = strLine.split(" ");

				String categoryLine = line[0];
				String[] itemCategories = categoryLine.split(",");

				int id = Integer.parseInt(line[1]);
				int chance = Integer.parseInt(line[2]);
				if(LogicGS.gameType == GAME.RPG && chance < 200)
					chance = 200;

				CraftedItemWithCategory craftedItem = new CraftedItemWithCategory();
				craftedItem.id = id;
				craftedItem.chance = chance;
				craftedItem.elements = new HashMap<Integer, Integer>();

				for (int i = 3; i < line.length; i++) {
					String element = line[i];
					String[] pairFields = element.split(":");
					craftedItem.elements.put(Integer.valueOf(pairFields[0]), Integer.valueOf(pairFields[1]));
				}

				ArrayList<CraftedItemWithCategory> craftedItems = items.get(id);
				if (craftedItems == null) {
					craftedItems = new ArrayList<CraftedItemWithCategory>();
					items.put(id, craftedItems);
				}
				craftedItems.add(craftedItem);

				for (int i = 0; i < itemCategories.length; i++) {
					craftedItem.categories.add(itemCategories[i]);
				}
			}
		} catch (Exception e) {
			// Logs the line being parsed; the first bad line ends loading, keeping recipes already
			// read.
			L.d(this, strLine);
			L.error(this, "Error loading crafting items", e);
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(br);
		}
	}

	public ArrayList<CraftedItemWithCategory> getItem(int itemId) {
		return items.get(itemId);
	}

}
