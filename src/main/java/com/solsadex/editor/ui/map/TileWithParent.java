/*
 * A Tile that also keeps the BigTile it belongs to, set once at construction and only read
 * afterwards.
 */
package com.solsadex.editor.ui.map;

import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.Tile;
import com.solsadex.game.util.V2d;

public class TileWithParent extends Tile {

	private BigTile parent;

	public TileWithParent(BigTile parent, V2d position, byte terrain, byte subtype, byte rotation) {
		super(position, terrain, subtype, rotation);
		this.parent = parent;
	}

	public BigTile getParent() {
		return parent;
	}
}
