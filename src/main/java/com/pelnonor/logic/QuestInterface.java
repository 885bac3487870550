/*
 * Declares the player-side operations a quest can use: gold, level, items, experience, quest
 * state, followers, entity creation, teleport, named factors, nearby players, sounds, commands,
 * notifications and tile checks. It contains only declarations; the behaviour lives in
 * implementations.
 */
package com.pelnonor.logic;

import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public interface QuestInterface {
    /**
     * Gold here is a long, while Quest stores its gold and needed-gold amounts as ints.
     */
    long getGold();

    void addGold(long gold);

    int getLevel();

    boolean hasItem(int itemId);

    /**
     * This overload narrows the check by item type and parameter; the single-argument form takes
     * only an id.
     */
    boolean hasItem(ItemType type, ItemParam param, int itemId);

    void removeItem(ItemType type, ItemParam param, int itemId);

    int countItem(int itemId);

    void removeItem(int itemId);

    void addItem(int itemId);

    void addXp(long xp);

    WeaponType getWeaponType();

    boolean isQuestFinished(int questId);

    void finishQuest(int questId);

    void resetQuest(int questId);

    void markQuestFinished(int questId);

    ArrayList<Integer> getFollowers();

    void createEntity(int entityId);

    void follow(int id);

    void unfollow(int id);

    void teleport(String map);

    void setFactor(String name, int factor);

    boolean hasFactor(String name);

    int getFactor(String name);

    /**
     * Nearby players come back through this same interface, so quest logic can act on them the way
     * it acts on the current player.
     */
    ArrayList<QuestInterface> getNearPlayers(int radius);

    void changeFactor(String name, int factor);

    void playSound(String soundName);

    void runCommand(String command);

    void showNotification(String notifyStr);

    void getParam(int paramId);

    void showNotification(String title, String notifyStr);

    boolean hasTile(byte fromX, byte fromY, V2d direction);
}
