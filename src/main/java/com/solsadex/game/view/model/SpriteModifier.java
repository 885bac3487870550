package com.solsadex.game.view.model;

/**
 * Changes a SpriteModel on each update, after being handed that model.
 */
public interface SpriteModifier {

	void update();

	void setSpriteModel(SpriteModel spriteModel);

}
