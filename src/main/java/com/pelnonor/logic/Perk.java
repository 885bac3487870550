/*
 * Holds one perk's data: its id, its list of parent ids, a view id, an int category and level, its
 * type, its texts, its cooldown and active times and an implemented flag. Only the name and
 * description can change after construction, through their setters.
 */
package com.pelnonor.logic;

import java.util.ArrayList;

public class Perk {

	private int id;
	private int viewId;
	private PerkType type;
	private String name;
	private String description;
	private ArrayList<Integer> parentId;
	private int category;
	private int level;

	/**
	 * The -1 defaults never last, since the only constructor overwrites all three fields.
	 */
	private int cooldownTime = -1;
	private int activeTime = -1;
	private boolean implemented = true;

	public Perk(int id, ArrayList<Integer> parentId, int viewId, int category, int level, PerkType type, String name, String description, int cooldownTime, int activeTime, boolean implemented) {
		super();

		this.id = id;
		// The passed list is kept by reference, not copied.
		this.parentId = parentId;
		this.viewId = viewId;
		this.category = category;
		this.level = level;
		this.type = type;
		this.name = name;
		this.description = description;
		
		this.cooldownTime = cooldownTime;
		this.activeTime = activeTime;
		this.implemented = implemented;
	}
	
	public int getCooldownTime() {
		return cooldownTime;
	}

	public int getActiveTime() {
		return activeTime;
	}
	
	public PerkType getType() {
		return type;
	}

	/**
	 * Boxes the int id into an Integer.
	 */
	public Integer getId() {
		return id;
	}

	public int getCategory() {
		return category;
	}

	public int getViewId() {
		return viewId;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes show up in this perk.
	 */
	public ArrayList<Integer> getParentId() {
		return parentId;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isImplemented() {
		return implemented;
	}

}
