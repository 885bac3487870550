/*
 * Lists weapon categories with no attached data; only names and ordinals tell them apart.
 */
package com.pelnonor.logic;

public enum WeaponType{
    SWORD,
    BOW,
    AXE,
    CLUB,
    WAND,
    NO_WEAPON,
    PUNCH,
    GUN
}
