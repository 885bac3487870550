/*
 * Carries the party's state between levels: team unit ids with their factors and item ids,
 * backpack contents and gold, quest progress, opened chests, unique items and entities, plus the
 * start position and game speed. One constructor keeps a context and leaves the team and quest
 * fields null until fill(scenario) reads them from the live scenario. The other builds the object
 * directly from given values and leaves the context and dropped items null. The getters return the
 * stored objects themselves, so callers share them.
 */
package com.solsadex.game;

import com.pelnonor.logic.Item;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.HashMap;

public class SpecificLevelParameters extends LevelParameters {
	private V2d position;
	private ArrayList<Integer> teamIds;
	private HashMap<Integer, HashMap<FactorType, Integer>> factors;
	private HashMap<Integer, ArrayList<Integer>> items;
	private ArrayList<Integer> backpackItems;
	private ArrayList<Integer> finishedQuests;
	private ArrayList<Integer> uniqueItems;
	private HashMap<Integer, String> questLog;
	private ArrayList<String> openedChests;
	private ArrayList<Integer> uniqueEntities;
	private ArrayList<Integer> droppedItems;
	private long gold;
	/**
	 * Defaults to 1 so objects built from explicit values still report a speed; fill replaces it
	 * with the task executor's speed.
	 */
	private double gameSpeed = 1D;
	private GameContext ctx;

	/**
	 * Passes 1 to the parent; every field except position, dropped items and context stays null
	 * until fill runs.
	 */
	public SpecificLevelParameters(GameContext ctx, V2d startingPosition, ArrayList<Integer> droppedItems) {
		super(1);
		this.ctx = ctx;
		this.position = startingPosition;
		this.droppedItems = droppedItems;
	}

	public SpecificLevelParameters(V2d position, ArrayList<Integer> teamIds, HashMap<Integer, HashMap<FactorType, Integer>> factors,
			HashMap<Integer, ArrayList<Integer>> items, ArrayList<Integer> backpackItems,
			ArrayList<Integer> finishedQuests, ArrayList<Integer> uniqueItems, HashMap<Integer, String> questLog,
			ArrayList<String> openedChests, ArrayList<Integer> uniqueEntities, int gold) {
		// Passes 0 to the parent and leaves ctx null, so fill cannot be called on this object
		// without a NullPointerException.
		super(0);
		this.position = position;
		this.teamIds = teamIds;
		this.factors = factors;
		this.items = items;
		this.backpackItems = backpackItems;
		this.finishedQuests = finishedQuests;
		this.uniqueItems = uniqueItems;
		this.questLog = questLog;
		this.openedChests = openedChests;
		this.uniqueEntities = uniqueEntities;
		// The int argument is widened to the long field.
		this.gold = gold;
	}

	/**
	 * Creates new team, factor, item and backpack collections on each call, so calling it twice
	 * never merges old and new data. Quest, chest and unique lists are kept as returned by the
	 * scenario.
	 */
	public void fill(Scenario scenario) {
		gameSpeed = ctx.getTaskExecutor().getSpeed();
		teamIds = new ArrayList<Integer>();
		factors = new HashMap<Integer, HashMap<FactorType, Integer>>();
		items = new HashMap<Integer, ArrayList<Integer>>();
		backpackItems = new ArrayList<Integer>();

		ArrayList<Entity> team = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
		for (int i = 0; i < team.size(); i++) {
			// Each MY_UNIT is cast to ExUnit; any other entity type would throw
			// ClassCastException.
			ExUnit eu = (ExUnit) team.get(i);
			int id = eu.getId();
			teamIds.add(id);
			factors.put(id, eu.getFactors());

			// Keeps only item ids, in the iteration order of the unit's item map.
			ArrayList<Integer> unitItems = new ArrayList<Integer>();
			for (Item item : eu.getItems().values())
				unitItems.add(item.getId());

			items.put(id, unitItems);
		}

		finishedQuests = scenario.getFinishedQuests();
		uniqueItems = scenario.getUniqueItems();
		questLog = scenario.getQuestLog();

		gold = scenario.getBackpack().getGold();
		openedChests = scenario.getOpenedChests();
		uniqueEntities = scenario.getUniqueEntities();

		// Copies the backpack ids into a new list, so later backpack changes do not alter this
		// object.
		ArrayList<Integer> backpack = scenario.getBackpack().getItems();
		for (int i = 0; i < backpack.size(); i++)
			backpackItems.add(backpack.get(i));
	}

	public V2d getPosition() {
		return position;
	}

	public ArrayList<Integer> getTeamIds() {
		return teamIds;
	}

	public HashMap<Integer, HashMap<FactorType, Integer>> getFactors() {
		return factors;
	}

	public ArrayList<Integer> getFinishedQuests() {
		return finishedQuests;
	}

	public long getGold() {
		return gold;
	}

	public HashMap<Integer, ArrayList<Integer>> getItems() {
		return items;
	}

	public ArrayList<Integer> getBackpackItems() {
		return backpackItems;
	}

	public ArrayList<Integer> getUniqueItems() {
		return uniqueItems;
	}

	public double getSpeed() {
		return gameSpeed;
	}

	public HashMap<Integer, String> getQuestLog() {
		return questLog;
	}

	public ArrayList<String> getOpenedChests() {
		return openedChests;
	}

	public ArrayList<Integer> getUniqueEntities() {
		return uniqueEntities;
	}

	public ArrayList<Integer> getDroppedItems() {
		return droppedItems;
	}
}
