/*
 * Lists six perk categories as plain constants with no extra data.
 */
package com.pelnonor.logic;

public enum PerkCategory {
	STRENGTH, AGILITY, ENDURANCE, PERCEPTION, INTELLIGENCE, OTHER;
}
