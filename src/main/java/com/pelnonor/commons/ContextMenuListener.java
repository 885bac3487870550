/*
 * Callbacks for building and running an entity's context menu and checking whether the hero is
 * near.
 */
package com.pelnonor.commons;

import com.solsadex.game.util.V2d;

public interface ContextMenuListener {

	void getContextMenu(EntityView entityView);

	void execute(EntityView entityView, int option);

	boolean isNearHero(V2d objectPosition);
	
}
