/*
 * Holds one crafting recipe: an item id, a chance and a map of integer element pairs.
 */
package com.pelnonor.logic;

import java.util.HashMap;

public class CraftedItem {
    public int id;
    public int chance;

    public HashMap<Integer, Integer> elements = new HashMap<Integer, Integer>();

    public CraftedItem() {

    }

    /**
     * Copies the elements map, so changing the copy leaves the source untouched.
     */
    public CraftedItem(CraftedItem craftedItem) {
        this.id = craftedItem.id;
        this.chance = craftedItem.chance;
        this.elements = new HashMap<Integer, Integer>(craftedItem.elements);
    }

    /**
     * Keeps the given map itself rather than copying it.
     */
    public CraftedItem(int id, int chance, HashMap<Integer, Integer> elements) {
        this.id = id;
        this.chance = chance;
        this.elements = elements;
    }


}
