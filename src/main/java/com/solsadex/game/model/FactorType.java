/*
 * Open, enum-like factor keys: each (id, name) construction registers itself in static lookup maps
 * by id and by name. Equality and hashCode use only the id, so instances built separately with the
 * same id act as one key in maps.
 */
package com.solsadex.game.model;

import java.util.HashMap;

public class FactorType {

    /**
     * Declared before the constants so they exist when the constants' constructors register into
     * them.
     */
    private static HashMap<Integer, FactorType> factors = new HashMap<Integer, FactorType>();
    private static HashMap<String, FactorType> factorsByName = new HashMap<String, FactorType>();

	public static final FactorType LIFE = new FactorType(0, "life");
	public static final FactorType DAMAGE = new FactorType(1, "damage");
	public static final FactorType RANGE = new FactorType(2, "range");
	public static final FactorType FIND_RANGE = new FactorType(3, "find_range");
	public static final FactorType FREQUENCY = new FactorType(4, "frequency");

	/**
	 * Max life level.
	 */
	public static final FactorType MAX_LIFE = new FactorType(9, "max_life");

	public static final FactorType HIDDEN = new FactorType(68, "hidden");

	// Basic stats
	public static final FactorType STRENGTH = new FactorType(103, "strength");
	public static final FactorType AGILITY = new FactorType(104, "agility");
	public static final FactorType ENDURANCE = new FactorType(105, "endurance");
	public static final FactorType PERCEPTION = new FactorType(106, "perception");
	public static final FactorType INTELLIGENCE = new FactorType(107, "intelligence");


    private int value;
    private String name;

    /**
     * Neither this nor the id-only constructor registers anything, and both leave the name null.
     */
    public FactorType() {
    }

    public FactorType(int value, String name) {
        this.value = value;
        this.name = name;
        // A later factor with the same id replaces the earlier one for id lookup.
        factors.put(value, this);
        // putIfAbsent keeps the first factor registered under a name.
        factorsByName.putIfAbsent(name, this);
    }

    public FactorType(int value) {
        this.value = value;
    }


    public int getId() {
        return value;
    }

    public String getName() {
        return name;
    }

    public static FactorType getFactor(int id) {
        return factors.get(id);
    }

    public static FactorType getFactor(String name) {
        return factorsByName.get(name);
    }


    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (((FactorType) obj).value == value) {
            return true;
        }
        return false;
    }

}
