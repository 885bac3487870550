package com.solsadex.game.model.entities;

import com.pelnonor.commons.ManaBar;
import com.pelnonor.logic.SoundDefinitions;
import com.pelnonor.logic.SpecificFactors;
import com.pelnonor.logic.UnitStateDefinitions;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.PlayableEntity;
import com.solsadex.game.SpecificGS;
import com.solsadex.game.Spell;
import com.solsadex.game.SpellManager;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.GameEvent;
import com.solsadex.game.event.SpellEndEvent;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

/**
 * Defines a mage that spends mana on spells instead of attacking. Mana regenerates through a
 * self-rescheduling MANA_REGENERATE task that start() begins. castSpell gathers targets, deducts
 * mana, creates one spell per target and schedules a SPELL_END event. The spelling counter shared
 * by castSpell, onEvent and stop keeps the mage in its ATTACK pose until every pending cast has
 * ended.
 */
public class WhiteMage extends MyUnit {

    /**
     * Counts casts whose SPELL_END has not arrived yet. Each cast adds one and each SPELL_END
     * removes one.
     */
    private int spelling = 0;
    private static ArrayList<EntityType> enemyTypes = new ArrayList<>();
    /**
     * Used only to find spell targets. getEnemyType returns the empty enemyTypes list instead.
     */
    private static ArrayList<EntityType> enemyTypesForMyUnit = new ArrayList<>();
    static {
        enemyTypesForMyUnit.add(EntityTypeDefinitions.ENEMY_UNIT);
    }
    private static ArrayList<EntitySubType> entitySubType = new ArrayList<>();
    static {
        entitySubType.add(EntitySubTypeDefinitions.MAGE);
    }
    protected ManaBar manaBar;

    public WhiteMage(GameContext gameContext) {
        super(gameContext, EntityTypeDefinitions.NPC_UNIT);
    }

    @Override
    public boolean onEvent(Event event) {
        // mana regeneration tick
        if (event.getEventType() == GameEvent.MANA_REGENERATE) {
            regenerateMana();
            // Each tick schedules the next one, so regeneration keeps running after the first task
            // start() adds.
            ctx.getTaskExecutor().addTask(this, GameEvent.manaRegenerateEvent, SpecificGS.MANA_REGENERATION_SPEED);
            return true;
        // spell animation finished
        } else if (event.getEventType() == GameEvent.SPELL_END) {
            // The mage only leaves its casting pose when the last outstanding cast ends. With two
            // overlapping casts, the first SPELL_END leaves spelling at 1.
            if (--spelling <= 0) {
                stop();
            }
            return true;
        }
        return super.onEvent(event);
    }

    @Override
    public void start() {
        super.start();
        // Mana is filled before the damage bonus is added to MAX_MANA. With MAX_MANA 50, getMana()
        // 10 and DAMAGE 5, mana becomes 60, MAX_MANA becomes 55 and the bar's maximum 65.
        if (getFactor(SpecificFactors.MANA) == 0) {
            setFactor(SpecificFactors.MANA, getFactor(SpecificFactors.MAX_MANA) + getMana());
        }
        if (getFactor(FactorType.DAMAGE) > 0) {
            // Any damage stat is turned into extra maximum mana and then zeroed, since the mage
            // cannot deal damage.
            changeFactor(SpecificFactors.MAX_MANA, getFactor(FactorType.DAMAGE));
            setFactor(FactorType.DAMAGE, 0);
        }
        manaBar = new ManaBar(ctx, getFactor(SpecificFactors.MAX_MANA) + getMana());
        manaBar.setPosition(new V2d(0, 30));
        playables.add(manaBar);
        manaBar.setMana(getFactor(SpecificFactors.MANA));
        ctx.getTaskExecutor().addTask(this, GameEvent.manaRegenerateEvent, SpecificGS.MANA_REGENERATION_SPEED);
    }

    public int getMaxMana() {
        return getFactor(SpecificFactors.MAX_MANA) + getMana();
    }

    private void regenerateMana() {
        // The effective maximum is the MAX_MANA factor plus getMana(), the same sum getMaxMana
        // returns.
        int maxMana = getMana() + getFactor(SpecificFactors.MAX_MANA);
        int mana = getFactor(SpecificFactors.MANA);
        if (mana < maxMana) {
            manaBar.setMaxMana(maxMana);
            // Adds 1 plus 2.5% of the maximum, truncated. A maximum of 120 gives 1 + 3 = 4 mana
            // per tick.
            final int manaAdd = (int) (1 + 0.025 * getMaxMana());
            changeFactor(SpecificFactors.MANA, manaAdd);
            entitiesListener.onEntityAction(EntityActionDefinitions.MANA_REGENERATE, this);
            manaBar.setMana(getFactor(SpecificFactors.MANA));
        }
    }

    public boolean isManaEnough(SpellManager spellManager, int id) {
        Spell spell = spellManager.getSpell(id);
        int manaCost = spell.getManaCost();
        int mana = getFactor(SpecificFactors.MANA);
        if (mana >= manaCost) {
            return true;
        }
        return false;
    }

    @Override
    public void changeFactor(FactorType factorType, int value) {
        super.changeFactor(factorType, value);
        if (factorType == SpecificFactors.MANA) {
            if (manaBar != null) {
                manaBar.setMana(getFactor(factorType));
            }
        } else if (factorType == SpecificFactors.MAX_MANA) {
            if (manaBar != null) {
                int maxMana = getFactor(SpecificFactors.MAX_MANA);
                manaBar.setMaxMana(maxMana + getMana());
            }
        }
    }

    public void castSpell(SpellManager spellManager, int id) {
        if (isManaEnough(spellManager, id) && getLife() > 0) {
            Spell spell = spellManager.getSpell(id);
            ArrayList<Entity> entities = new ArrayList<>();

            // Enemy spells hit every ENEMY_UNIT in range. Other spells take all MY_UNIT entities.
            if (spell.isForEnemies()) {
                ArrayList<Entity> enemies = ctx.getEntityManager().getEntities(enemyTypesForMyUnit);
                for (int i = 0; i < enemies.size(); i++) {
                    if (Calculator.inRange(this, enemies.get(i))) {
                        entities.add(enemies.get(i));
                    }
                }
            } else {
                ArrayList<Entity> team = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
                for (int i = 0; i < team.size(); i++) {
                    // spell 92 only targets wounded team members
                    if(id != 92 || team.get(i).getLife() < team.get(i).getFactor(FactorType.MAX_LIFE)){
                        entities.add(team.get(i));
                    }
                }
            }

            // Mana is only spent when at least one target exists. Otherwise a notification tells
            // the player why nothing happened.
            if (!entities.isEmpty()) {
                int manaCost = spell.getManaCost();
                int mana = getFactor(SpecificFactors.MANA);
                ctx.getEffectsManager().playSound(SoundDefinitions.MAGIC);
                changeFactor(SpecificFactors.MANA, -manaCost);
                manaBar.setMana(mana - manaCost);

                for (Entity entity : entities) {
                    // A fresh spell instance is created for each target, and each is told the
                    // total target count.
                    spellManager.createSpell(id).castSpell(this, (PlayableEntity) entity, entities.size());
                }

                forceStop();
                // Each cast schedules its own SPELL_END after 4000, and spelling rises so onEvent
                // knows how many ends are still pending.
                ctx.getTaskExecutor().addTask(this, new SpellEndEvent((Spell) null), 4000L);
                spelling++;
            } else {
                if (spell.isForEnemies()) {
                    ctx.getNotificationsManager().showNotification("NO_ENEMIES_IN_RANGE", GS.NOTIFICATION_LONG_TIME);
                } else {
                    ctx.getNotificationsManager().showNotification("NOBODY_TO_HEAL", GS.NOTIFICATION_LONG_TIME);
                }
            }
        } else {
            ctx.getNotificationsManager().showNotification("NO_MANA", GS.NOTIFICATION_LONG_TIME);
        }
    }

    @Override
    public void stop() {
        // While casts are pending, stopping keeps the ATTACK pose instead of going idle.
        if(spelling > 0){
            changeUnitState(UnitStateDefinitions.ATTACK);
        }else{
            super.stop();
        }
    }

    @Override
    protected void makeDamage(int damage) {
        // we can't attack enemies
    }

    @Override
    public ArrayList<EntitySubType> getEntitySubType() {
        return entitySubType;
    }

    @Override
    public ArrayList<EntityType> getEnemyType() {
        return enemyTypes;
    }
}
