/*
 * Integer codes grouped by blank lines. Values repeat across groups, for example BACKPACK and
 * DOUBLE_SPEED are both 0, so a code only has meaning within its own group. Interface fields are
 * implicitly public, static and final.
 */
package com.solsadex.game;

public interface Category {

	static final int BACKPACK = 0;
	static final int SAVE = 1;
	static final int QUEST = 2;
	static final int SELECT_ALL = 3;
	static final int TOOLBOX = 4;
	
	static final int DOUBLE_SPEED = 0;
	static final int NORMAL_SPEED = 1;
	static final int SELECTOR = 2;
	static final int DETACH = 3;
	static final int SELECTED_UNIT = 4;
	
	static final int MAGIC_MISSLE1 = 3;
	
	static final int CLICK_OK_POINT = 4;
	static final int CLICK_BAD_POINT = 5;
	static final int MEDAL = 6;
	static final int CLICK_TALK_POINT = 8;
	static final int CLICK_ENTER_POINT = 9;
	
	static final int MAX_LIFE_ICON = 10;
	static final int DAMAGE_ICON = 11;
	static final int RANGE_ICON = 12;
	static final int FREQUENCY_ICON = 13;
	static final int MANA = 14;
}
