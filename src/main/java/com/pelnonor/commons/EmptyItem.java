/*
 * Placeholder item view wrapping an EMPTY Item with id 0, blank strings and a shared parameter
 * map, then clearing the playables list inherited from ItemView.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.ItemType;
import com.solsadex.game.GameContext;

import java.util.HashMap;

public class EmptyItem extends ItemView {

	private static final HashMap<ItemParam, Integer> params = new HashMap<>();

	public EmptyItem(GameContext gameContext) {
		super(gameContext, new Item(0, 0, ItemType.EMPTY, "", params, "", null), true);
		playables.clear();
	}

	public ItemType getType() {
		return ItemType.EMPTY;
	}

}
