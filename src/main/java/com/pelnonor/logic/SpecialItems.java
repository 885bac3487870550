/*
 * Maps each auxiliary or special item to a numeric item id, picking one of two id sets with
 * LogicGS.isAlphaOrOmega(). Each ternary runs once, when the enum class is initialized, so the ids
 * stay fixed even if that mode check would later answer differently.
 */
package com.pelnonor.logic;

public enum SpecialItems {
    //AUXILIARY ITEMS
	PLANK(LogicGS.isAlphaOrOmega() ? 620 : 270),
    STONE(LogicGS.isAlphaOrOmega() ? 621 : 295),
    /**
     * Outside alpha/omega mode this shares 295 with STONE, so an id cannot be mapped back to a
     * single constant.
     */
    MINED_STONE(LogicGS.isAlphaOrOmega() ? 139 : 295),
    STEEL(619),
    FISH(293),
    RARE_FISH(294),
    TRUNK(LogicGS.isAlphaOrOmega() ? 587 : 257),
    SPEED_POTION(266),
    UNFREEZE_POTION(263),
    STONE_MISSILES(378),
    FIRE_MISSILES(379),
    HAMMER(499),
    /**
     * BUILDING is -1 in both modes, unlike the entries that get -1 in only one branch.
     */
    BUILDING(-1),
    BINOCULARS(96),
    ANIMAL_LEATHER(199),
    COAL(28),
    SULFUR(656),
    
    //SPECIAL ITEMS
    EXTRA_BACKPACK(LogicGS.isAlphaOrOmega() ? 642 : 609),
    EXTENDED_BANK(LogicGS.isAlphaOrOmega() ? 643 : 610),
    REMOVE_OUTLAW(LogicGS.isAlphaOrOmega() ? 645 : -1),
    EXTRA_GEARSET(LogicGS.isAlphaOrOmega() ? -1 : 602),
    PET(LogicGS.isAlphaOrOmega() ? 647 : 601),
    RANDOM_FIREARM(LogicGS.isAlphaOrOmega() ? 661 : -1),
    LOOTBOX(LogicGS.isAlphaOrOmega() ? 660 : -1),
    INCREASE_XP(LogicGS.isAlphaOrOmega() ? 646 : -1),
    RESET_SKILLS(LogicGS.isAlphaOrOmega() ? 644 : 673),
    PVP_PROTECTION(LogicGS.isAlphaOrOmega() ? -1 : 608),
    EXTRA_GOLD(LogicGS.isAlphaOrOmega() ? -1 : 606),
    EXTRA_SKIN(LogicGS.isAlphaOrOmega() ? -1 : 607),
    EXTRA_LEVEL(LogicGS.isAlphaOrOmega() ? -1 : 603),
    EXTRA_10LEVEL(LogicGS.isAlphaOrOmega() ? -1 : 604),
    EXTRA_100LEVEL(LogicGS.isAlphaOrOmega() ? -1 : 605),
    CRATE(LogicGS.isAlphaOrOmega() ? 659 : -1), 
    EXTENDED_PRIVATE_HOUSE(LogicGS.isAlphaOrOmega() ? -1 : 652);

    /**
     * Public and not final, so callers read it directly and can also reassign it; -1 is what the
     * constructor receives wherever an entry has no positive id in the active mode.
     */
    public int id;

    private SpecialItems(int id) {
        this.id = id;
    }
}
