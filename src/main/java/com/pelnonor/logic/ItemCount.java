/*
 * Pairs an item id with a count in public mutable fields.
 */
package com.pelnonor.logic;

public class ItemCount {
	public int count;
	public int itemId;

	public ItemCount(final int itemId, final int count) {
		this.itemId = itemId;
		this.count = count;
	}
}
