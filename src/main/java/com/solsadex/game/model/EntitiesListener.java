/*
 * Callbacks for entity creation, movement with the previous position, removal, group selection and
 * entity actions.
 */
package com.solsadex.game.model;

import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public interface EntitiesListener {

	public void onEntityCreated(Entity entity);

	public void onEntityPositionChanged(Entity entity, V2d previousPosition);

	public void onEntityRemoved(Entity entity);

	public void onEntitySelected(ArrayList<Entity> entities);

	public void onEntityAction(EntityAction action, Entity source);

}
