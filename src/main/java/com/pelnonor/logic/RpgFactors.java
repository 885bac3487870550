/*
 * Adds three factor types with fixed ids and names; calling the empty init forces class
 * initialization, which creates these constants.
 */
package com.pelnonor.logic;

import com.solsadex.game.model.FactorType;

public class RpgFactors extends FactorType{
    
    
    public static void init() {
        
    }

    public RpgFactors(int id, String name) {
        super(id, name);
    }
    
    public static final FactorType DEXTERITY = new FactorType(49, "dexterity");

    public static final FactorType ARMOR = new FactorType(53, "armor");
    public static final FactorType MAX_MANA = new FactorType(58, "mana");
}
