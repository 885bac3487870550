/*
 * Fixed set of entity actions: TALK, ENTER and MANA_REGENERATE.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.model.EntityAction;

public enum EntityActionDefinitions implements EntityAction {

	TALK,
	ENTER,
	MANA_REGENERATE

}
