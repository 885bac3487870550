/*
 * Lists the item categories; canWearIt returns true for the twelve equippable kinds, from WEAPON
 * to the two armlets, and false for every other type.
 */
package com.pelnonor.logic;

public enum ItemType {
	EMPTY, WEAPON, ARROWS, GOLD, ARMOR, SHIELD, HELMET, RING, TROPHY, POTION, QUEST, SPELL, AMULET, TOOL, ELEMENT, BEAST, BOOTS, GLOVES, PANTS, FOOD, TOP_CLOTH,
	ARMLET_LEFT, ARMLET_RIGHT, AMMO, SUIT, SCRAP, VALUABLE, WATER, VEGE, RAW, MEAL, DRUG, BROKEN, DRINK, BOOK, ELEMENT2, ALCO, CANNED, BUILD,
	PURCHASE;

	public boolean canWearIt() {
		switch (this) {
		case WEAPON:
		case ARMOR:
		case SHIELD:
		case HELMET:
		case RING:
		case AMULET:
		case BOOTS:
		case GLOVES:
		case PANTS:
		case TOP_CLOTH:
		case ARMLET_LEFT:
		case ARMLET_RIGHT:
			return true;
		default:
			return false;
		}
	}
}
