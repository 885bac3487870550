/*
 * Game variants; code compares LogicGS.gameType with these to switch rules.
 */
package com.pelnonor.logic;

public enum GAME {

	MMO, RPG, OMEGA, ALPHA
}
