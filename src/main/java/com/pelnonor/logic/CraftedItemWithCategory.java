/*
 * Adds category names to a crafting recipe; Crafting loads these and converts matching ones to
 * CraftedItem.
 */
package com.pelnonor.logic;

import java.util.ArrayList;
import java.util.HashMap;

public class CraftedItemWithCategory {
	public int id;
	public int chance;

	public HashMap<Integer, Integer> elements = new HashMap<Integer, Integer>();
	public ArrayList<String> categories = new ArrayList<String>();

	public CraftedItemWithCategory() {
	}

	/**
	 * Shares the source's elements map and categories list instead of copying them.
	 */
	public CraftedItemWithCategory(CraftedItemWithCategory craftedItem) {
		this.id = craftedItem.id;
		this.chance = craftedItem.chance;
		this.elements = craftedItem.elements;
		this.categories = craftedItem.categories;
	}

	/**
	 * The result shares this recipe's elements map.
	 */
	public CraftedItem toCraftedItem(){
		return new CraftedItem(id,chance,elements);
	}
}
