/*
 * Static checks that decide whether a character with a given weapon type may use an item, whether
 * its level is high enough, and how a weapon's speed maps to a frequency value.
 */
package com.pelnonor.logic;

public class ItemHelper {
	public static boolean isForCharacterClass(final WeaponType weaponType, final Item item) {
		//mana items only for wand users
		if (item.hasParam(ItemParam.MANA) && !weaponType.equals(WeaponType.WAND))
			return false;

		//is it the same weapon type?
		if (item.getType() == ItemType.WEAPON && item.hasParam(ItemParam.SUBTYPE) && item.getParam(ItemParam.SUBTYPE) != weaponType.ordinal())
			return false;

		//wand users wear only mana armor and no shields
		if (weaponType.equals(WeaponType.WAND) && (
				(item.getType() == ItemType.ARMOR && !item.hasParam(ItemParam.MANA)) ||
				(item.getType() == ItemType.HELMET && !item.hasParam(ItemParam.MANA)) ||
				(item.getType() == ItemType.PANTS && !item.hasParam(ItemParam.MANA)) ||
				(item.getType() == ItemType.SHIELD)))
			return false;

		// FOR_RANGED of 1 limits the item to wand and bow users; any other value limits it to
		// everyone else.
		if (item.hasParam(ItemParam.FOR_RANGED)) {
			final int onlyRanged = item.getParam(ItemParam.FOR_RANGED);

			if (onlyRanged == 1) {
				if (!weaponType.equals(WeaponType.WAND) && !weaponType.equals(WeaponType.BOW))
					return false;
			} else {
				if (weaponType.equals(WeaponType.WAND) || weaponType.equals(WeaponType.BOW))
					return false;
			}

		}

		return true;
	}

	public static boolean checkLevelRequirement(final Item item, final int characterLevel) {
		if (item.hasParam(ItemParam.LEVEL)) {
			int requiredLevel = item.getParam(ItemParam.LEVEL);

			// Items without LEVEL pass, and a level equal to the requirement passes.
			if (requiredLevel > characterLevel)
				return false;
		}

		return true;
	}

	public static int getWeaponFrequency(final Item weapon) {
		int weaponSpeed = weapon.hasParam(ItemParam.SPEED) ? weapon.getParam(ItemParam.SPEED) : 5;
		// Each speed point above 4 removes 100: speed 5, the default, gives 900, and speed 7 gives
		// 700.
		final int frequency = 1000 - (weaponSpeed - 4) * 100;
		return frequency;
	}
}
