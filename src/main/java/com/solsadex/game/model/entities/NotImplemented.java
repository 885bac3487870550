/*
 * Unit whose overrides supply no data. Type, enemy types, sub-types and texture all return null,
 * and the valid-terrain byte is 0. Code that uses these values must handle the nulls itself.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class NotImplemented extends Unit {

	public NotImplemented(GameContext ctx) {
		super(ctx);
	}

	@Override
	public EntityType getType() {
		return null;
	}

	@Override
	public ArrayList<EntityType> getEnemyType() {
		return null;
	}

	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return null;
	}

	@Override
	public byte getValidTerrain() {
		return 0;
	}

	@Override
	public TextureInfo getTextureInfo(UnitState state) {
		return null;
	}

}
