/*
 * Says whether a perk is passive, active or toggled; Perk keeps one of these as its type.
 */
package com.pelnonor.logic;

public enum PerkType {
	PASSIVE, ACTIVE, TOGGLE;
}
