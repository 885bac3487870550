/*
 * Subtype tags that entities return from getEntitySubType; getAllSubTypes returns every constant
 * through values(), a new array on each call.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.model.EntitySubType;

public enum EntitySubTypeDefinitions implements EntitySubType {

	SHOP,
	SOLDIER,
	PORTAL,
	SIGN,
	ANIMATED_BUILDING,
	CHEST,
	MAGE,
	QUEST_ENTITY,
	RESOURCE,
	CLAN_BUILDING,
	BANK,
	SWITCH,
	PRIVATE_HOUSE,
	HIDING_PLACE,
	CRAFT_PLACE,
	NO_PVP_ZONE,
	NPC
					;

	@Override
	public EntitySubTypeDefinitions[] getAllSubTypes() {
		return values();
	}

}
