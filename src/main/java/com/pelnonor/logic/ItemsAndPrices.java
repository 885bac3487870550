/*
 * Holds two public integer lists, item ids and prices, with nothing here keeping their lengths in
 * step.
 */
package com.pelnonor.logic;

import java.util.ArrayList;

public class ItemsAndPrices {
	public ArrayList<Integer> items;
	public ArrayList<Integer> prices;
}
