/*
 * Frame indexes shared as constants. Separate groups restart at 0, so equal values occur across
 * groups, and PREVIOUS_PAGE and CLOSE reuse COOLDOWN_SHADOW and DARK_SHADOW.
 */
package com.pelnonor.commons;

public interface RpgCategory {
	int OK = 0;
	int CANCEL = 1;
	int NEXT = 2;
	int ARROW_LEFT = 3;
	int NEXT_PAGE = 4;
	int COOLDOWN_SHADOW = 5;
	int PREVIOUS_PAGE = COOLDOWN_SHADOW;
	int LIGHT_SHADOW = 6;
	int SHADOW = 7;
	int ZOOM_IN = 8;
	int ZOOM_OUT = 9;
	int TARGET = 10;

	int DARK_SHADOW = 11;
	int CLOSE = DARK_SHADOW;
	int BACKPACK = 12;
	int STORAGE = 13;
	int CLEAR = 14;
	int MEDIUM_SHADOW = 15;
	
	/**
	 * Action indexes from 0, the same values as OK, CANCEL and so on above.
	 */
	int BUY_ITEM = 0;
	int SELL_ITEM = 1;
	int CRAFT_ITEM = 2;
	int DROP_ITEM = 3;
	int EQUIP_ITEM = 4;
	int UNEQUIP_ITEM = 5;
	int STORE_ITEM = 6;
	int TAKE_ITEM = 7;
	
	int ARM_ICON = 0;//SPRITES_MENU
	int STR_ICON = 1;
	int DEX_ICON = 2;
	int MAN_ICON = 3;
	
	int UPGRADE_AVAILABLE = 0;//NOTICES
	int QUESTION = 1;
	int SPELL_READY = 2;
	int EXCLAMATION = 3;
	
	int CLEAR_DROPS = 8;
}
