package com.pelnonor.commons;

/**
 * Reacts to an item being tapped; each container applies its own logic.
 * 
 */
public interface ItemsContainer {
	/**
	 * Called by ItemView after the click sound and vibration, only when the container is set.
	 */
	void itemClicked(ItemView itemView);
}
