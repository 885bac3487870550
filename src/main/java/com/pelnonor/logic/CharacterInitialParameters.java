/*
 * Builds, once in its static block, a fixed table from integer ids to eight-integer lists, where
 * index 6 holds a WeaponType ordinal. Ids 12 and 83, 13 and 416, 14 and 415, and 19 and 405 map to
 * equal lists. getParameters returns the stored list itself, or null for an id not in the table.
 */
package com.pelnonor.logic;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CharacterInitialParameters {
    /**
     * Values come from Arrays.asList, so each list is fixed-size: set works but add or remove
     * throws.
     */
    private static HashMap<Integer, List<Integer>> parameters = new HashMap<>();

    static {
        parameters.put(12,
                Arrays.asList(3, 2, 1, 0, 7, 120, WeaponType.AXE.ordinal(), 90));
        parameters.put(83,
                Arrays.asList(3, 2, 1, 0, 7, 120, WeaponType.AXE.ordinal(), 90));

        parameters.put(13,
                Arrays.asList(2, 2, 2, 0, 8, 100, WeaponType.SWORD.ordinal(), 80));
        parameters.put(416,
                Arrays.asList(2, 2, 2, 0, 8, 100, WeaponType.SWORD.ordinal(), 80));

        parameters.put(14,
                Arrays.asList(2, 1, 3, 0, 9, 80, WeaponType.BOW.ordinal(), 50));
        parameters.put(415,
                Arrays.asList(2, 1, 3, 0, 9, 80, WeaponType.BOW.ordinal(), 50));

        parameters.put(19,
                Arrays.asList(1, 1, 2, 2, 9, 70, WeaponType.WAND.ordinal(), 20));
        parameters.put(405,
                Arrays.asList(1, 1, 2, 2, 9, 70, WeaponType.WAND.ordinal(), 20));

        parameters.put(76,
                Arrays.asList(3, 1, 1, 0, 7, 140, WeaponType.CLUB.ordinal(), 100));
        parameters.put(7,
                Arrays.asList(2, 2, 2, 0, 8, 190, WeaponType.SWORD.ordinal(), 80));

        // Index 6 is -1 here, not a WeaponType ordinal.
        parameters.put(70,
                Arrays.asList(0, 0, 0, 0, 8, 60, -1, 80));

        parameters.put(82,
                Arrays.asList(0, 0, 0, 0, 8, 60, WeaponType.SWORD.ordinal(), 80));
    }

    public static List<Integer> getParameters(int id) {
        return parameters.get(id);
    }
}
