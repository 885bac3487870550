/*
 * Enumerates the texture packs, each pairing an asset name or path with a size, and keeps mutable
 * per-pack state that callers read and write through the Pack interface: an int of private data,
 * width, height, last use time and load state. Because each enum constant is a single shared
 * instance, that state is shared by every user of the constant. The constructor sets only name and
 * size; everything else keeps its default until a setter runs.
 */
package com.pelnonor.commons;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;
import com.solsadex.game.view.texture.Pack;

public enum RpgPack implements Pack
{
	FRAME("frame", new V2d(384, 288)), 
	UI_CONTROLLS("ui_controlls", V2d.V64), 
	ITEMS1("items/1", V2d.V96), 
	/**
	 * Unlike the other constants, this name carries a file extension.
	 */
	BACKPACK("backpack.jpg", new V2d(576, 976)), 
	MAN_CHARACTER_ITEMS("man_character_items", new V2d(288, 384)), 
	WOMAN_CHARACTER_ITEMS("woman_character_items", new V2d(288, 384)), 
	ITEM_FRAME("item_frame", V2d.V96), 
	CHAT_FRAME("chat_frame", new V2d(320, 192)), 
	BRACKET("bracket", new V2d(48, 32)), 
	BAR("bar", new V2d(256, 16)), 
	NULL("null", V2d.V64), 
	ACTION_BUTTONS("action_buttons", V2d.V64), 
	FACTORS("factors", new V2d(64, 32)), 
	UI_ICONS("ui_icons", V2d.V32), 
	MANA("mana", new V2d(32, 4)), 
	PAGE_BUTTONS("page_buttons", V2d.V128), 
	SUPER_ITEMS("super_items", V2d.V96), 
	TEXT_BUTTONS("text_buttons", new V2d(128, 64)), 
	ITEMS_GRID_H("items_grid_h", new V2d(322, 196)),
	ITEMS_GRID_V("items_grid_v", new V2d(196, 259)), 
	BACKGROUND("background", new V2d(512)), 
	UNIT_FRAME("unit_frame", new V2d(196, 207)), 
	ARROWS("arrows", V2d.V16), 
	FRAMES("frames", V2d.V64), 
	ARROW("arrow", new V2d(32, 32)), 
	FIRE_ARROW("fire_arrow", new V2d(32, 32)), 
	MISSILES("missiles", new V2d(16, 16)), 
	KNIFE("throw/knife", V2d.V32), 
	TOWER_RANGE("tower_range",  new V2d(512)), 
	COW("cow", V2d.V96), 
	CONTEXT_BUTTONS("context_buttons", V2d.V64), 
	SEPARATOR("separator", new V2d(512, 4)), 
	VSEPARATOR("vseparator", new V2d(4, 512)), 
	CLAN_TABS("clan_tabs", V2d.V64), 
	LIST_ICONS("list_icons", V2d.V32), 
	FRAME_B("frame_b", new V2d(384, 352)), 
	CASH_WIDGET("cash_widget", new V2d(128, 64)),
	
	/**
	 * The lone semicolon ends the constant list so that fields and methods can follow.
	 */
	;
	
	private String name;

	private V2d size;

	private int privateData = 0;
	
	/**
	 * Width and height start at 0 and are set only through their setters; neither is derived from
	 * size.
	 */
	private int width;

	private int height;
	
	/**
	 * Stays -1 until setLastUseTime is first called.
	 */
	private long lastUseTime = -1;

	/**
	 * Every pack starts UNLOADED; either setLoaded overload changes it.
	 */
	private TextureState loaded = TextureState.UNLOADED;


	private RpgPack(String name, V2d size)
	{
		this.name = name;
		this.size = size;
	}


	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public V2d getSize()
	{
		return size;
	}

	@Override
	public void setPrivateData(int privateData)
	{
		this.privateData = privateData;

	}

	@Override
	public int getPrivateData()
	{
		return privateData;
	}

	
	@Override
	public int getWidth()
	{
		return width;
	}

	@Override
	public void setWidth(int width)
	{
		this.width = width;
	}

	public void setLastUseTime(long lastUseTime)
	{
		this.lastUseTime = lastUseTime;
	}

	public long getLastUseTime()
	{
		return lastUseTime;
	}

	@Override
	public String toString()
	{
		// Prints privateData, width and lastUseTime but not height or load state.
		return "Pack(" + name + ", " + size + ", " + privateData + ", " + width + ", " + lastUseTime + ")";
	}

	@Override
	public boolean isNearestRendering()
	{
		// Every pack reports false here.
		return false;
	}

	@Override
	public TextureState isLoaded()
	{
		return loaded;
	}
	
	/**
	 * This no-argument overload is not part of Pack and always marks the pack LOADED.
	 */
	public void setLoaded()
	{
		this.loaded = TextureState.LOADED;
	}

	@Override
	public void setLoaded(TextureState loaded)
	{
		this.loaded = loaded;
	}

	@Override
	public int getHeight()
	{
		return height;
	}

	@Override
	public void setHeight(int height)
	{
		this.height = height;
	}
	
	@Override
	public float[] getColorMatrix()
	{
		// Every pack returns null for its color matrix.
		return null;
	}

}
