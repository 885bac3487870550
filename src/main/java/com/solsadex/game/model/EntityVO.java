package com.solsadex.game.model;

import com.solsadex.game.util.V2d;

/**
 * Use as simple list item.
 */
public class EntityVO {
	/**
	 * Holds only an id and position; the position is stored by reference, not copied.
	 */
	private int entityId;
	private V2d position;


	/**
	 * Creates simple entity.
	 *
	 * @param entityId
	 * @param position
	 */
	public EntityVO(int entityId, V2d position) {
		super();
		this.entityId = entityId;
		this.position = position;
	}

	public void setPosition(V2d position) {
		this.position = position;
	}

	public V2d getPosition() {
		return position;
	}

	public void setEntityId(int entityId) {
		this.entityId = entityId;
	}

	public int getEntityId() {
		return entityId;
	}
}
