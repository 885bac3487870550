/*
 * Loads per-entity drop tables from the tab-separated drop.list asset at construction and rolls
 * them when an entity's drops are requested. Each entry holds a chance, an item id or an item type
 * to pick from at random, optional quest conditions and an optional one-character group.
 * getDropForEntity uses ItemManager to resolve item types, filters entries by the finished-quest
 * list and keeps at most one item per group; getDropChancesForEntity reports stored chances
 * without rolling.
 */
package com.pelnonor.logic;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DropsManager {

    /**
     * One parsed drop entry; itemId is negative when it names an ItemType, and the quest fields
     * are 0 when unset.
     */
    class Drop {
        private int chance;
        private int itemId;
        private int finishedQuest;
        private int notFinishedQuest;
        private Character group;

        public Drop(int chance, int itemId, int finishedQuest, int notFinishedQuest, Character group) {
            this.chance = chance;
            this.itemId = itemId;
            this.finishedQuest = finishedQuest;
            this.notFinishedQuest = notFinishedQuest;
            this.group = group;
        }

        public int getChance() {
            return chance;
        }

        public int getItemId() {
            return itemId;
        }

        public int getFinishedQuest() {
            return finishedQuest;
        }

        public int getNotFinishedQuest() {
            return notFinishedQuest;
        }

        public Character getGroup() {
            return group;
        }
    }

    private HashMap<Integer, ArrayList<Drop>> dropItems;

    private ItemManager itemManager;

    public DropsManager(final GameContext ctx, ItemManager itemManager) {
        this.itemManager = itemManager;

        this.dropItems = new HashMap<>();

        BufferedReader br = null;
        String strLine = null;
        try {
            br = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream("drop.list")));

            while ((strLine = br.readLine()) != null) {
                String[] columns = strLine.split("\t");

                int entityId = Integer.valueOf(columns[0]);
                // A repeated entity id replaces the list built from its earlier line.
                dropItems.put(entityId, new ArrayList<Drop>());
                String[] itemEntries = columns[1].split(" ");

                for (int i = 0; i < itemEntries.length; i++) {
                    String[] pair = itemEntries[i].split(":");

                    int probability = Integer.valueOf(pair[0]);

                    int itemId;

                    // An entry naming a type, e.g. "50:weapon", is stored as the negated WEAPON
                    // ordinal and resolved to a random item at drop time.
                    if (Character.isDigit(pair[1].charAt(0))) {
                        itemId = Integer.valueOf(pair[1]);
                    } else {
                        itemId = -ItemType.valueOf(pair[1].toUpperCase()).ordinal();
                    }


                    int finishedQuest = 0;
                    int notFinishedQuest = 0;

                    if(LogicGS.gameType==GAME.RPG && probability < 10) probability = 10;

                    Character group = null;

                    // Third field: "5-7" means quest 5 must be finished and quest 7 must not; a
                    // value starting with a non-digit makes its first character the group.
                    if (pair.length > 2) {
                        String[] groupParts = pair[2].split("-");

                        if (Character.isDigit(groupParts[0].charAt(0))) {
                            finishedQuest = Integer.valueOf(groupParts[0]);

                            if (groupParts.length > 1) {
                                notFinishedQuest = Integer.valueOf(groupParts[1]);
                            }
                        } else {
                            group = groupParts[0].charAt(0);
                        }
                    }

                    Drop drop = new Drop(probability, itemId, finishedQuest, notFinishedQuest, group);

                    dropItems.get(entityId).add(drop);
                }
            }
        } catch (Exception e) {
            // Logs the line being parsed; the first bad line ends loading, keeping entries already
            // stored.
            L.d(this, strLine);
            e.printStackTrace();
            L.error(this, "exception", e);
        } finally {
            IOUtil.closeQuietly(br);
        }
    }

    public ArrayList<Integer> getDropForEntity(int entityId, ArrayList<Integer> finishedQuests) {
        ArrayList<Integer> drops = new ArrayList<Integer>();
        ArrayList<Character> groups = new ArrayList<>();

        L.d(this, "getDropForEntity");

        if (dropItems.containsKey(entityId)) {
            ArrayList<Drop> entityDrops = dropItems.get(entityId);

            // Shuffles the stored list in place, so which group member wins varies between calls
            // and the list stays reordered afterwards.
            Collections.shuffle(entityDrops);

            for (int i = 0; i < entityDrops.size(); i++) {
                Drop drop = entityDrops.get(i);
                int itemId = drop.getItemId();

                if (itemId < 0) {
                    ItemType itemType = ItemType.values()[-itemId];
                    Item item = itemManager.getRandomItem(itemType);
                    itemId = item.getId();
                }

                // Unless LogicGS.isAlphaOrOmega() is true, an item id already dropped in this call
                // is skipped.
                if (LogicGS.isAlphaOrOmega() || !drops.contains(itemId)) {
                    // Chance is compared with RandomGenerator.nextInt(1000): a chance of 50 passes
                    // on rolls 0 to 49 and fails from 50 up. Quest ids of 0 or less disable their
                    // condition.
                    if (drop.getChance() > RandomGenerator.nextInt(1000) &&
                            (drop.getFinishedQuest() <= 0 || finishedQuests.contains(drop.getFinishedQuest())) &&
                            (drop.getNotFinishedQuest() <= 0 || !finishedQuests.contains(drop.getNotFinishedQuest()))) {
                        final Character group = drop.getGroup();
                        // The first passing entry of a group claims it; later entries of the same
                        // group are skipped.
                        if (group == null || !groups.contains(group)) {
                            drops.add(itemId);
                            if (group != null) {
                                groups.add(group);
                            }
                        }
                    }
                }
            }
        }

        return drops;
    }

    public HashMap<Integer, Integer> getDropChancesForEntity(int entityId) {
        HashMap<Integer, Integer> dropsChance = new HashMap<Integer, Integer>();

        ArrayList<Drop> entityDrops = dropItems.get(entityId);

        if (entityDrops != null) {
            for (int i = 0; i < entityDrops.size(); i++) {
                Drop drop = entityDrops.get(i);

                // Keys are stored item ids, so type entries appear as negative ordinals; for a
                // repeated id only the first chance in current list order is kept.
                if (!dropsChance.containsKey(drop.getItemId()))
                    dropsChance.put(drop.getItemId(), drop.getChance());
            }
        }

        return dropsChance;
    }
}
