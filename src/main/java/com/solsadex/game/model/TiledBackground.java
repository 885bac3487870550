/*
 * Holds a map as a grid of square big tiles and works out which of them fall on screen for the
 * current scroll offset. The grid is built by the constructor or by readTiledBackground.
 * setScreenSize, addOffset, setCenter, update and showTile all end in setOffset, which clamps the
 * shared offset to the map, gives each on-screen tile its screen position and rebuilds
 * visibleBigTiles. With fog on, only tiles marked visible through showTile are listed.
 * updateSurroundingTiles copies small tiles that spill over into neighbouring big tiles.
 */
package com.solsadex.game.model;

import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.util.ConstantV2d;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TiledBackground {

	protected String mapName = "";

	protected BigTile[][] bigTiles;

	protected V2d offset = new V2d(0, 0);

	/**
	 * Replaced by setScreenSize, which also recomputes the visible tiles for the new size.
	 */
	protected V2d screenSize = new V2d(-100, -100);

	protected V2d mapTilesSize;

	/**
	 * Cleared and refilled by every setOffset; getVisibleBigTiles hands out this same list object.
	 */
	protected ArrayList<BigTile> visibleBigTiles = new ArrayList<BigTile>();

	protected int bigTileSize;

	protected V2d mapPixelSize;

	/**
	 * When set, update() keeps this playable's sprite at the centre of the screen.
	 */
	private Playable movablePlayable;

	private boolean fog;

    private boolean drawForeground = false;

	public TiledBackground(final V2d mapTilesSize, final int bigTileSize) {
		super();

		this.mapTilesSize = mapTilesSize;
		this.bigTileSize = bigTileSize;

		// For example, 10 by 8 tiles of size 512 give a map of 5120 by 4096 pixels.
		mapPixelSize = new ConstantV2d(mapTilesSize.getX() * bigTileSize, mapTilesSize.getY() * bigTileSize);

		// Indexed [x][y], column first, matching getBigTile(x, y).
		bigTiles = new BigTile[mapTilesSize.getX()][mapTilesSize.getY()];

		for (int x = 0; x < mapTilesSize.getX(); x++) {
			for (int y = 0; y < mapTilesSize.getY(); y++) {
				bigTiles[x][y] = new BigTile(bigTileSize);
				bigTiles[x][y].setMapPos(new V2d(x, y));
			}
		}
	}

	protected TiledBackground() {
		super();
	}

	public void setFog(boolean fog) {
		this.fog = fog;
	}

	/**
	 * Marks the tile as revealed under fog, then reruns setOffset so it joins the visible list
	 * without needing a scroll.
	 */
	public void showTile(final V2d pos) {
		L.d(this, "visible=" + pos.toString());
		bigTiles[pos.getX()][pos.getY()].setVisible(true);
		setOffset(offset);
	}

	public ArrayList<BigTile> getVisibleBigTiles() {
		return visibleBigTiles;
	}

	/**
	 * Treats position as the centre of a box of the given size, with half sizes by integer
	 * division, and reports whether that box touches 0..screenSize inclusive; for example, centre
	 * x -10 with width 30 has right edge 5, so it counts as visible.
	 */
	public boolean isVisible(final V2d position, final V2d size) {
		if (screenSize != null && position.getX() - size.getX() / 2 <= screenSize.getX() && position.getY() - size.getY() / 2 <= screenSize.getY()
				&& position.getX() + size.getX() / 2 >= 0 && position.getY() + size.getY() / 2 >= 0) {
			return true;
		}
		return false;
	}

	public void addOffset(final V2d deltaOffset) {
		// Changes the offset field in place and lets setOffset clamp it back inside the map.
		offset.add(deltaOffset);
		setOffset(offset);
	}

	/**
	 * Works on the offset field, clamping it so the screen stays inside the map, then lists the
	 * big tiles that cover the screen.
	 */
	private void setOffset(final V2d offset2) {

		// Largest offset at which the screen's far edge meets the map edge; when the map is
		// smaller than the screen this is negative and the offset is pinned to 0. Example: map
		// 5120, screen 800 gives 4320, so 4500 becomes 4320 and -20 becomes 0.
		int xScreenDelta = mapPixelSize.getX() - screenSize.getX();
		int yScreenDelta = mapPixelSize.getY() - screenSize.getY();

		if (offset.getX() > xScreenDelta) {
			offset.setX(xScreenDelta > 0 ? xScreenDelta : 0);
		}
		else if (offset.getX() < 0) {
			offset.setX(0);
		}
		if (offset.getY() > yScreenDelta) {
			offset.setY(yScreenDelta > 0 ? yScreenDelta : 0);
		}
		else if (offset.getY() < 0) {
			offset.setY(0);
		}

		visibleBigTiles.clear();

		// First tile column and row under the screen's top-left corner, and how far into that tile
		// the screen starts.
		int startx = offset.getX() / bigTileSize;
		int starty = offset.getY() / bigTileSize;

		int deltax = offset.getX() % bigTileSize;
		int deltay = offset.getY() % bigTileSize;

		// Tiles needed to cover the screen plus the partly hidden first tile; example: size 512,
		// offset 700, screen 800 gives start 1, delta 188 and ceil(988 / 512) = 2, so columns 1
		// and 2.
		int xwidth = (int) (Math.ceil((double) (screenSize.getX() + deltax) / bigTileSize));
		int ywidth = (int) (Math.ceil((double) (screenSize.getY() + deltay) / bigTileSize));

		// The map-size bound stops the loop at the last column or row when the screen reaches past
		// the map.
		for (int x = startx; x < startx + xwidth && x < mapTilesSize.getX(); x++) {
			for (int y = starty; y < starty + ywidth && y < mapTilesSize.getY(); y++) {
				BigTile bigTile = bigTiles[x][y];

				// Screen position of the tile's top-left corner; in the example above column 1
				// lands at 512 - 700 = -188, partly off the left edge.
				bigTile.getPosition().setXY(x * bigTileSize - offset.getX(), y * bigTileSize - offset.getY());

				if (fog == false || bigTile.isVisible()) {
					visibleBigTiles.add(bigTile);
				}
			}
		}
	}

	public void setScreenSize(V2d screenSize) {
		this.screenSize = screenSize;
		// A zero delta only re-clamps the offset and rebuilds the visible list for the new screen
		// size.
		addOffset(new V2d(0, 0));
	}

	public V2d getScreenSize() {
		return screenSize;
	}

	public V2d getMapTilesSize() {
		return mapTilesSize;
	}

	public BigTile getBigTile(final int x, final int y) {
		return bigTiles[x][y];
	}

	public V2d getOffset() {
		return offset;
	}

	public int getBigTileSize() {
		return bigTileSize;
	}

	public V2d getMapPixelSize() {
		return mapPixelSize;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public String getMapName() {
		return mapName;
	}

	/**
	 * Reads three ints (big tile size, width, height), then for each big tile in x-major order a
	 * ground type byte, an int count and that many 5-byte records: x, y, terrain id, sub id and
	 * modifier. The wrapper is passed to IOUtil.closeQuietly in finally, on success or failure.
	 */
	public static TiledBackground readTiledBackground(final InputStream is) throws IOException {

		DataInputStream in = new DataInputStream(is);

		try {
			int bigTileSize = in.readInt();
			int width = in.readInt();
			int height = in.readInt();

			TiledBackground tiledBackground = new TiledBackground(new V2d(width, height), bigTileSize);

			for (int x = 0; x < tiledBackground.getMapTilesSize().getX(); x++) {
				for (int y = 0; y < tiledBackground.getMapTilesSize().getY(); y++) {
					BigTile bigTile = tiledBackground.getBigTile(x, y);
					bigTile.setGroundType(in.readByte());

					int tilesCount = in.readInt();
					// A negative count from the stream makes the ArrayList constructor throw
					// IllegalArgumentException.
					ArrayList<Tile> tiles = new ArrayList<Tile>(tilesCount);

					for (int i = 0; i < tilesCount; i++) {
						// Positions are signed bytes, so each coordinate lies in -128..127.
						V2d pos = new V2d((int) in.readByte(), (int) in.readByte());

						byte terrainId = in.readByte();
						byte terrainSubId = in.readByte();
						byte terrainMod = in.readByte();

						tiles.add(new Tile(pos, terrainId, terrainSubId, terrainMod));
					}

					bigTile.setTiles(tiles);
				}
			}
			return tiledBackground;
		} finally {
			IOUtil.closeQuietly(in);
		}
	}

	public void updateSurroundingTiles() {  // hack, tiles from neighbour tiles that are drawn on other tiles
		// Copies into each big tile the tiles of its left, upper and upper-left neighbours whose
		// terrain size carries them past 16, shifted back by 16 on that axis; contains skips
		// copies already present. Because the visit is x-major, a neighbour may already hold
		// copies added earlier in this pass, and those are checked too.
		for (int x = 0; x < getMapTilesSize().getX(); x++) {
			for (int y = 0; y < getMapTilesSize().getY(); y++) {
				BigTile bigTile = getBigTile(x, y);

				if (x > 0) {
					for (Tile tile : getBigTile(x - 1, y).getTiles()) {
						if (tile.getPosition().getX() + TerrainDefinitions.getTerrainById(tile.getTerrain()).getSize().getX() > 16) {
							V2d adjustedPos = new V2d(tile.getPosition().getX() - 16, tile.getPosition().getY());
							Tile nearTile = new Tile(adjustedPos, tile.getTerrain(), tile.getSubtype(), (byte) tile.getTransformation());
							if (!bigTile.getTiles().contains(nearTile)) {
								bigTile.getTiles().add(nearTile);
							}
						}
					}
				}

				if (y > 0) {
					for (Tile tile : getBigTile(x, y - 1).getTiles()) {
						if (tile.getPosition().getY() + TerrainDefinitions.getTerrainById(tile.getTerrain()).getSize().getY() > 16) {
							V2d adjustedPos = new V2d(tile.getPosition().getX(), tile.getPosition().getY() - 16);
							Tile nearTile = new Tile(adjustedPos, tile.getTerrain(), tile.getSubtype(), (byte) tile.getTransformation());
							if (!bigTile.getTiles().contains(nearTile)) {
								bigTile.getTiles().add(nearTile);
							}
						}
					}
				}

				if (x > 0 && y > 0) {
					for (Tile tile : getBigTile(x - 1, y - 1).getTiles()) {
						// The diagonal neighbour is copied when it spills on either axis, and the
						// copy is shifted on both axes.
						if (tile.getPosition().getX() + TerrainDefinitions.getTerrainById(tile.getTerrain()).getSize().getX() > 16
								|| tile.getPosition().getY() + TerrainDefinitions.getTerrainById(tile.getTerrain()).getSize().getY() > 16) {
							V2d adjustedPos = new V2d(tile.getPosition().getX() - 16, tile.getPosition().getY() - 16);
							Tile nearTile = new Tile(adjustedPos, tile.getTerrain(), tile.getSubtype(), (byte) tile.getTransformation());
							if (!bigTile.getTiles().contains(nearTile)) {
								bigTile.getTiles().add(nearTile);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Recentres on the followed playable; near a map edge the clamped offset differs from the raw
	 * target, so setOffset runs on every call there.
	 */
	public void update() {
		if (movablePlayable != null) {
			int x = movablePlayable.getSpriteModel().getPosition().getX() - screenSize.getX() / 2;
			int y = movablePlayable.getSpriteModel().getPosition().getY() - screenSize.getY() / 2;
			if (x != offset.getX() || y != offset.getY()) {
				offset.setXY(x, y);
				setOffset(offset);
			}
		}
	}

	/**
	 * Example: centre (1000, 600) on an 800 by 480 screen gives offset (600, 360) before clamping.
	 */
	public void setCenter(V2d pos) {
		offset.setXY(pos);
		offset.setX(offset.getX() - (screenSize.getX() / 2));
		offset.setY(offset.getY() - (screenSize.getY() / 2));
		setOffset(offset);
	}

	public void setMovablePlayable(Playable movablePlayable) {
		this.movablePlayable = movablePlayable;
	}

	public boolean isDrawForeground() {
		return drawForeground;
	}

	public void setDrawForeground(boolean drawForeground) {
		this.drawForeground = drawForeground;
	}

	/**
	 * Swaps in the new tile list and sets the tile's texture state to RELOAD.
	 */
	public void updateBigTile(V2d pos, ArrayList<Tile> tiles) {
		BigTile bigTile = getBigTile(pos.getX(), pos.getY());
		bigTile.setTiles(tiles);
		bigTile.setLoaded(TextureState.RELOAD);
	}
}
