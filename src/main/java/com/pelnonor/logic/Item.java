/*
 * Describes one item: id, atlas position, type, name, description, outfit, optional color matrix
 * and a map of integer parameters. Ten-digit ids pack a core id and two small values, which the
 * constructor decodes once; ids from 2000000000 up use the first value as a stack count. Items
 * compare and test equal by id alone.
 */
package com.pelnonor.logic;

import java.util.HashMap;

public class Item implements Comparable<Item> {

	private String name;
	private String description;
	private ItemType type;
	private int id;
	/**
	 * Chosen from LogicGS.gameType when the class is initialized, so gameType must be set before
	 * Item is first used.
	 */
	public final static int UNKNOWN_ITEM_ID =  LogicGS.gameType==GAME.OMEGA? -1:226;
	private String outfit;
	private float[] colorMatrix = null;

	private HashMap<ItemParam, Integer> params = new HashMap<ItemParam, Integer>();

	private int texturePosition; // pozycja na atlasie

	private int val1;
	private int val2;
	private int coreId;

	public Item(int id, int texturePosition, ItemType type, String name, HashMap<ItemParam, Integer> params, String description, String outfit) {
		super();
		this.id = id;
		this.texturePosition = texturePosition;
		this.type = type;
		this.name = name;
		this.params = params;
		this.description = description;
		this.outfit = outfit;

		// Example: id 1000123456 gives coreId 100012 - 100000 = 12, val1 34 and val2 56; an id
		// from 2000000000 up subtracts 200000 instead.
		if (id >= 1000000000) {
			String s = String.valueOf(id);
			String ids = s.substring(0, 6);
			this.val1 = Integer.parseInt(s.substring(6, 8));
			this.val2 = Integer.parseInt(s.substring(8, 10));
			if (id < 2000000000)
				this.coreId = Integer.parseInt(ids) - 100000;
			else
				this.coreId = Integer.parseInt(ids) - 200000;
		} else
			this.coreId = id;
	}

	@Override
	public Item clone() {
		// The copy shares the params map and has no color matrix.
		return new Item(this.id, this.texturePosition, this.type, this.name, this.params, this.description, this.outfit);
	}

	public int getId() {
		return id;
	}

	public int getCoreId() {
		return this.coreId;
	}

	public int getValue1() {
		return this.val1;
	}

	public int getValue2() {
		return this.val2;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void useIt() {

	}

	public int getCount() {
		if(id >= 2000000000)
			return this.getValue1();
		else
			return 1;
	}

	public ItemType getType() {
		return type;
	}

	/**
	 * Unboxes the stored value, so an absent param throws NullPointerException; check hasParam
	 * first.
	 */
	public int getParam(ItemParam param) {
		return params.get(param);
	}

	public boolean hasParam(ItemParam param) {
		return params.containsKey(param);
	}

	@Override
	public int compareTo(Item o) {
		return this.getId() - o.getId();
	}

	public int getTexturePosition() {
		return texturePosition;
	}

	public boolean exists() {
		if (id != UNKNOWN_ITEM_ID)
			return true;
		else
			return false;
	}

	@Override
	public boolean equals(Object object) {
		if (((Item) object).getId() == this.getId())
			return true;
		else
			return false;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOutfit() {
		return outfit;
	}

	public HashMap<ItemParam, Integer> getParams() {
		return params;
	}

	public void setColorMatrix(float[] colorMatrix)
	{
		this.colorMatrix = colorMatrix;
	}

	public float[] getColorMatrix()
	{
		return colorMatrix;
	}

	/**
	 * Only id changes; coreId, val1 and val2 keep the values decoded by the constructor.
	 */
	public void setId(int id) {
		this.id = id;
	}
}
