/*
 * Holds one quest's definition: prerequisites such as quests, items, gold, level and follower, and
 * effects such as xp, gold, items, per-class items, created or killed entities, team changes,
 * teleport, factor changes, sound and command. It also holds localized dialogue, log and
 * notification text. Data goes in through setters and add methods and comes out through getters,
 * which return the internal collections themselves rather than copies. Localized lookups fall back
 * to LogicGS.DEFAULT_LANG when the requested locale has no entry. Optional Groovy check and
 * execute scripts are compiled on first request and then cached.
 */
package com.pelnonor.logic;

import com.solsadex.game.model.EntityManager;
import com.solsadex.game.model.FactorType;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.util.DelegatingScript;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.codehaus.groovy.control.CompilerConfiguration;

public class Quest {
    private String npcName;
    private int id;
    private ArrayList<Integer> neededQuests = new ArrayList<Integer>();
    private ArrayList<Integer> neededAnyQuests = new ArrayList<Integer>();
    private ArrayList<Integer> neededQuestsNotFinish = new ArrayList<Integer>();
    private ArrayList<Integer> notFinishedQuests = new ArrayList<Integer>();
    private ArrayList<ItemCount> neededItems = new ArrayList<ItemCount>();
    private ArrayList<ItemCount> neededItemsReturn = new ArrayList<ItemCount>();
    private HashMap<WeaponType, Integer> classItems = new HashMap<WeaponType, Integer>();
    private ArrayList<Integer> items = new ArrayList<Integer>();
    /**
     * Each locale keeps its own list in the order addSentence was called.
     */
    private HashMap<Locale, ArrayList<Sentence>> sentences = new HashMap<Locale, ArrayList<Sentence>>();
    private ArrayList<Integer> createEntities = new ArrayList<Integer>();
    private ArrayList<Integer> killEntities = new ArrayList<Integer>();
    private boolean remove;
    private boolean attack;
    /**
     * Like neededLevel, neededFollower, follow and textureChange, this stays -1 until its setter
     * is called.
     */
    private int leaveTeam = -1;
    private int xp;
    private int gold;
    private int neededGold;
    private HashMap<Locale, String> questLog = new HashMap<Locale, String>();
    private HashMap<Locale, String> notification = new HashMap<Locale, String>();
    private HashMap<FactorType, Integer> changeFactors = new HashMap<FactorType, Integer>();
    private String teleport;

    private boolean repeatable = false;
    private boolean resetFactors = false;
    private int neededLevel = -1;
    private String crafting;
    private int neededFollower = -1;
    private int follow = -1;
    private boolean joinTeam;
    /**
     * Unlike the collections above, this field and the two kill maps start as null and stay null
     * until their setters run.
     */
    private ArrayList<Integer> joinTeamItems;
    private boolean onlyMMO = false;
    private boolean onlyRpg = false;
    private int textureChange = -1;

    private HashMap<Integer, Integer> startKills;
    private HashMap<Integer, Integer> endKills;
    private boolean forTesters = false;
    private boolean daily = false;
    /**
     * Groovy source text; the two DelegatingScript fields below cache the result of parsing each
     * of these.
     */
    private String scriptCheck = null;
    private String scriptExecute = null;
    private DelegatingScript checkScript;
    private DelegatingScript executeScript;
    private String playSound;
    private String runCommand;

    /**
     * Only the id is stored; everything else is filled in later through the setters and add
     * methods.
     */
    public Quest(int id, EntityManager entityManager) {
        this.id = id;
    }

    /**
     * The first sentence for a locale creates its list, so later calls append in call order.
     */
    void addSentence(boolean my, String text, Locale lang) {
        if (!sentences.containsKey(lang)) {
            sentences.put(lang, new ArrayList<Sentence>());
        }
        sentences.get(lang).add(new Sentence(my, text));
    }

    /**
     * Returns the default language's list when the locale has none, and null when neither exists.
     * The caller receives the live internal list.
     */
    public ArrayList<Sentence> getSentences(Locale lang) {
        ArrayList<Sentence> ret = sentences.get(lang);
        if (ret == null) {
            ret = sentences.get(LogicGS.DEFAULT_LANG);
        }
        return ret;
    }

    public void addCreateEntity(int id) {
        createEntities.add(id);
    }

    public ArrayList<Integer> getCreateEntities() {
        return createEntities;
    }

    public void setRemove() {
        this.remove = true;
    }

    public boolean hasRemove() {
        return remove;
    }

    public void setAttack() {
        this.attack = true;
    }

    /**
     * Adding the same id twice creates two entries instead of summing the counts; the same holds
     * for addNeededItemReturn.
     */
    public void addNeededItem(Integer id, int count) {
        neededItems.add(new ItemCount(id, count));
    }

    public ArrayList<ItemCount> getNeededItems() {
        return neededItems;
    }

    public void addNeededItemReturn(Integer id, int count) {
        neededItemsReturn.add(new ItemCount(id, count));
    }

    public ArrayList<ItemCount> getNeededItemsReturn() {
        return neededItemsReturn;
    }

    public void setXp(int xp) {
        this.xp = xp;
    }

    public int getXp() {
        return xp;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getGold() {
        return gold;
    }

    public void setNeededGold(int neededGold) {
        this.neededGold = neededGold;
    }

    public int getNeededGold() {
        return neededGold;
    }

    public void addNeededQuest(int id) {
        neededQuests.add(id);
    }

    public ArrayList<Integer> getNeededQuest() {
        return neededQuests;
    }

    public void addNeededAnyQuest(int id) {
        neededAnyQuests.add(id);
    }

    public ArrayList<Integer> getNeededAnyQuest() {
        return neededAnyQuests;
    }

    public void addItem(int id) {
        items.add(id);
    }

    public ArrayList<Integer> getItems() {
        return items;
    }

    /**
     * Holds one item per weapon type, so a second call for the same type replaces the first.
     */
    public void addClassItem(WeaponType weaponType, int id) {
        classItems.put(weaponType, id);
    }

    /**
     * Returns null, not -1, when no item is registered for the type.
     */
    public Integer getClassItem(WeaponType weaponType) {
        return classItems.get(weaponType);
    }

    public void setQuestLog(String questLog, Locale lang) {
        this.questLog.put(lang, questLog);
    }

    public void setLeaveTeam(int id) {
        leaveTeam = id;
    }

    public int getLeaveTeam() {
        return leaveTeam;
    }

    public void setNeededFollower(int neededFollower) {
        this.neededFollower = neededFollower;
    }

    public int getNeededFollower() {
        return neededFollower;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getFollow() {
        return follow;
    }

    public void setCrafting(String crafting) {
        this.crafting = crafting;
    }

    public String getCrafting() {
        return crafting;
    }

    public void setNeededLevel(int neededLevel) {
        this.neededLevel = neededLevel;
    }

    public int getNeededLevel() {
        return neededLevel;
    }

    public void setNpcName(String npcName) {
        this.npcName = npcName;
    }

    public String getNpcName() {
        return npcName;
    }

    public void setRepeatable() {
        this.repeatable = true;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    public void setNotification(String notification, Locale lang) {
        this.notification.put(lang, notification);
    }

    /**
     * Returns null when no notification exists in any locale. Otherwise it returns the requested
     * locale's text, or the default language's, which can itself be null if only other locales
     * were set.
     */
    public String getNotification(Locale lang) {
        if (!notification.isEmpty()) {
            String notifyStr = notification.get(lang);
            if (notifyStr == null) {
                notifyStr = notification.get(LogicGS.DEFAULT_LANG);
            }
            return notifyStr;
        }
        return null;
    }

    public void addKill(int id) {
        killEntities.add(id);
    }

    public ArrayList<Integer> getKills() {
        return killEntities;
    }

    public void setTeleport(String teleport) {
        this.teleport = teleport;
    }

    public String getTeleport() {
        return teleport;
    }

    public boolean isResetFactors() {
        return resetFactors;
    }

    public void setResetFactors(boolean resetFactors) {
        this.resetFactors = resetFactors;
    }

    public HashMap<FactorType, Integer> getChangeFactors() {
        return changeFactors;
    }

    /**
     * Stores the caller's map itself, so later changes to that map show up here.
     */
    public void setChangeFactors(HashMap<FactorType, Integer> changeFactors) {
        this.changeFactors = changeFactors;
    }

    public void setJoinTeam() {
        this.joinTeam = true;
    }

    public boolean hasJoinTeam() {
        return joinTeam;
    }

    /**
     * Follows the same null and fallback rules as getNotification.
     */
    public String getLog(Locale lang) {
        if (!questLog.isEmpty()) {
            String questLogStr = questLog.get(lang);
            if (questLogStr == null) {
                questLogStr = questLog.get(LogicGS.DEFAULT_LANG);
            }
            return questLogStr;
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public boolean hasAttack() {
        return attack;
    }

    public void setJoinTeamItems(ArrayList<Integer> joinTeamItems) {
        this.joinTeamItems = joinTeamItems;
    }

    public ArrayList<Integer> getJoinTeamItems() {
        return joinTeamItems;
    }

    public void setOnlyMMO() {
        this.onlyMMO = true;
    }

    public boolean isOnlyMMO() {
        return onlyMMO;
    }

    public void setOnlyRpg() {
        this.onlyRpg = true;
    }

    public boolean isOnlyRpg() {
        return onlyRpg;
    }

    public int getTextureChange() {
        return textureChange;
    }

    /**
     * Paired with getTextureChange, although the method names differ.
     */
    public void setChangeTexture(int textureNumber) {
        textureChange = textureNumber;
    }

    public void addNeededQuestNotFinish(int quest) {
        neededQuestsNotFinish.add(quest);
    }

    public ArrayList<Integer> getNeededQuestsNotFinish() {
        return neededQuestsNotFinish;
    }

    public HashMap<Integer, Integer> getStartKills() {
        return startKills;
    }

    public void setStartKills(HashMap<Integer, Integer> startKills) {
        this.startKills = startKills;
    }

    public HashMap<Integer, Integer> getEndKills() {
        return endKills;
    }

    public void setEndKills(HashMap<Integer, Integer> endKills) {
        this.endKills = endKills;
    }

    public boolean isForTesters() {
        return forTesters;
    }

    public void setForTesters() {
        this.forTesters = true;
    }

    public boolean isDaily() {
        return daily;
    }

    public void setDaily() {
        this.daily = true;
    }

    public String getScriptCheck() {
        return scriptCheck;
    }

    public void setScriptCheck(String scriptCheck) {
        this.scriptCheck = scriptCheck;
    }

    public String getScriptExecute() {
        return scriptExecute;
    }

    public void setScriptExecute(String scriptExecute) {
        this.scriptExecute = scriptExecute;
    }

    public void addNotFinishedQuest(int questId) {
        this.notFinishedQuests.add(questId);
    }

    public ArrayList<Integer> getNotFinishedQuests() {
        return notFinishedQuests;
    }

    /**
     * On the first call this builds a GroovyShell whose scripts extend DelegatingScript, so a
     * caller can set a delegate before running. The result is cached, so a later setScriptCheck
     * has no effect once parsed. Every caller gets the same instance and therefore shares whatever
     * delegate was set last.
     */
    public DelegatingScript getQuestCheckScript() {
        if (checkScript == null) {

            CompilerConfiguration c = new CompilerConfiguration();
            c.setScriptBaseClass(DelegatingScript.class.getName());
            GroovyShell sh = new GroovyShell(Quest.class.getClassLoader(), new Binding(),
                    c);
            checkScript = (DelegatingScript) sh.parse(getScriptCheck());


        }
        return checkScript;
    }

    /**
     * Compiles and caches the same way as getQuestCheckScript, using scriptExecute instead.
     */
    public DelegatingScript getQuestExecuteScript() {
        if (executeScript == null) {
            CompilerConfiguration c = new CompilerConfiguration();
            c.setScriptBaseClass(DelegatingScript.class.getName());
            GroovyShell sh = new GroovyShell(Quest.class.getClassLoader(), new Binding(),
                    c);
            executeScript = (DelegatingScript) sh.parse(getScriptExecute());
        }
        return executeScript;
    }

    public void setPlaySound(String soundName) {
        this.playSound = soundName;
    }

    public String getPlaySound() {
        return playSound;
    }

    public void setRunCommand(String runCommand) {
        this.runCommand = runCommand;
    }

    public String getRunCommand() {
        return runCommand;
    }
}
