/*
 * Defines a non-combat unit that wanders. Each time it stops, it picks a random nearby unblocked
 * point and walks there before running the normal stop. All combat hooks do nothing or return zero
 * or null, and its enemy list stays empty, so it never fights.
 */
package com.solsadex.game.model.entities;

import com.pelnonor.logic.SpecificFactors;
import com.solsadex.game.GameContext;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class WalkingUnit extends RpgUnit {

    /**
     * Static and empty, so every WalkingUnit shares one list and reports no enemy types.
     */
    private static ArrayList<EntityType> enemyTypes = new ArrayList<>();

    public WalkingUnit(GameContext gameContext) {
        super(gameContext);
    }

    @Override
    public void stop() {
        V2d pos = null;
        int i = 0;
        do {
            // The counter is checked before each draw, so at most 19 points are tried. If all are
            // blocked, pos is reset to null and the unit does not move.
            if (++i == 20) {
                pos = null;
                break;
            }
            // Each axis gets an offset of -10 plus nextInt(20) around the current position.
            pos = V2d.add(getPosition(), -10 + RandomGenerator.nextInt(20), -10 + RandomGenerator.nextInt(20));
        } while (ctx.getGameMap().blocked(this, pos));
        if (pos != null) {
            goTo(pos);
        }
        super.stop();
    }

    @Override
    public ArrayList<FactorType> getAvailableFactors() {
        // Only speed, stop count and the unique marker can be tuned for this unit, and a fresh
        // list is built on every call.
        ArrayList<FactorType> factors = new ArrayList<FactorType>();
        factors.add(SpecificFactors.SPEED);
        factors.add(SpecificFactors.STOP_COUNT);
        factors.add(SpecificFactors.UNIQUE);
        return factors;
    }

    @Override
    protected void attack() {
        // do nothing
    }

    @Override
    protected int getDamage() {
        return 0;
    }

    @Override
    protected Entity findEnemy() {
        return null;
    }

    @Override
    protected void meetEntity() {
        // do nothing
    }

    @Override
    protected int getSelectorId() {
        return 0;
    }

    @Override
    public EntityType getType() {
        return EntityTypeDefinitions.WALKING_UNIT;
    }

    @Override
    public ArrayList<EntityType> getEnemyType() {
        return enemyTypes;
    }

}
