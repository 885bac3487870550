/*
 * Holds a hero's inventory and character sheet as plain state: the item ids in the pack, the unit
 * items, gold, life, experience, level points, attributes and parameters. update and show
 * overwrite most of these fields at once, while the smaller methods adjust single values such as
 * free space, gold or the second weapon. Lists passed in are stored by reference and returned as
 * they are, so callers and this object share the same ArrayList instances.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.Item;
import com.pelnonor.logic.WeaponType;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class Backpack {
	
	protected int capacity;
	/**
	 * Set back to 0 by every call to setCapacity.
	 */
	protected int page;
	/**
	 * Slot counter kept apart from itemIds; it is only changed through the setters and soldItem,
	 * never recounted from the list.
	 */
	protected int freeSpace;
	protected ArrayList<Integer> itemIds = new ArrayList<Integer>();
	protected ArrayList<Integer> unitItemIds = new ArrayList<Integer>();
	/**
	 * Starts at -1 until setSecondWeapon stores an id.
	 */
	protected int secondWeapon = -1;
	protected long gold;
	protected int level;
	protected int life;
	protected int maxLife;
	protected int xp;
	protected int xpLevel;
	protected int levelPoints;
	protected boolean woman;
	protected String userLogin;
	protected ArrayList<Integer> parameters;
	protected ArrayList<Integer> atributes;
	
	public void setCapacity(int capacity){
		this.page = 0;
		this.capacity = capacity;
	}
	
	public void setFreeSpace(int freeSpace){
		this.freeSpace = freeSpace;
	}
	
	/**
	 * Not bounded below, so repeated calls can push freeSpace under zero, which hasFreeSpace then
	 * reports as full.
	 */
	public void decreaseFreeSpace(){
		this.freeSpace--;
	}
	
	public void increaseFreeSpace(){
		this.freeSpace++;
	}
	
	public boolean hasFreeSpace(){
		if(this.freeSpace > 0)
			return true;
		else 
			return false;
	}
	
	public int getFreeSpace(){
		return this.freeSpace;
	}
	
	/**
	 * Boxing with new Integer picks remove(Object), so the first entry equal to the id is removed
	 * rather than the entry at that index. The free space and gold change even when the id was not
	 * in the list; selling for 30 with 100 gold leaves 130.
	 */
	public void soldItem(int itemId, int itemPrice){
		if(this.itemIds.contains(itemId)) {
			this.itemIds.remove(new Integer(itemId));
		}
		this.freeSpace++;
		this.gold += itemPrice;
	}

	public boolean isVisible() {
		return false;
	}

	/**
	 * Leaves level, unit items, login and gender untouched; those are only set by show.
	 */
	public void update(ArrayList<Integer> items, int life, int maxLife, long gold, int xp, int xpLevel, ArrayList<Integer> atributes, int levelPoints) {
		this.itemIds = items;
		this.life = life;
		this.maxLife = maxLife;
		this.gold = gold;
		this.xp = xp;
		this.xpLevel = xpLevel;
		this.atributes = atributes;
		this.levelPoints = levelPoints;
	}

	/**
	 * Copies the character values into fields. The screen size, tutorial, gravepack and weapon
	 * type arguments are not stored.
	 */
	public void show(V2d screenSize, Tutorial tutorial, Gravepack gravepack, ArrayList<Integer> items, ArrayList<Integer> unitItems, long gold,
			WeaponType weaponType, int level, int life, int maxLife, int xp, int xpLevel, int levelPoints, boolean woman, String userLogin,
			ArrayList<Integer> atributes) {
		this.level = level;
		this.life = life;
		this.maxLife = maxLife;
		this.xp = xp;
		this.xpLevel = xpLevel;
		this.gold = gold;
		this.itemIds = items;
		this.unitItemIds = unitItems;
		this.atributes = atributes;
		this.levelPoints = levelPoints;
		this.woman = woman;
		this.userLogin = userLogin;
	}

	public ArrayList<Integer> getItems() {
		return itemIds;
	}

	public ArrayList<Integer> getUnitItems() {
		return unitItemIds;
	}

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public int getCapacity() {
		return capacity;
	}

	public String getUserLogin() {
		return userLogin;
	}

	public int getSecondWeapon() {
		return secondWeapon;
	}

	public void setSecondWeapon(int id) {
		secondWeapon = id;
	}

	public int getLevelPoints() {
		return levelPoints;
	}

	public void setLevelPoints(int levelPoints) {
		this.levelPoints = levelPoints;
	}

	public int getMaxLife() {
		return maxLife;
	}

	public int getLife() {
		return life;
	}
	
	public void updateParameters(ArrayList<Integer> parameters){
		this.parameters = parameters;
	}
	
	public ArrayList<Integer> getParameters(){
		return this.parameters;
	}

	public int getXp() {
		return xp;
	}

	public int getXpLevel() {
		return xpLevel;
	}

	public void addUnitItem(Item item) {
		unitItemIds.add(item.getId());
	}

	public void removeUnitItem(Item item) {
		// Boxed so that remove(Object) drops the first matching id rather than treating the id as
		// an index; an absent id leaves the list unchanged.
		unitItemIds.remove(new Integer(item.getId()));
	}

	public ArrayList<Integer> getAtributes() {
		return atributes;
	}

	public void setItems(ArrayList<Integer> backpackItems) {
		itemIds = backpackItems;
	}

}
