/*
 * Keeps per-cell grids of terrain, tiles, visible tiles, build reservations and entity occupancy
 * for a map made of big tiles, and answers walkability, emptiness and build checks from them. The
 * constructor sizes each grid in 32-pixel cells, starts a path-finding thread whose A* search
 * reads this map through TileBasedMap, then copies every big tile's contents in. The entity
 * listener callbacks keep the entities and buildMask grids in step as entities are created, moved
 * and removed, so blocked, isEmpty and canBuild see current occupancy. A cell with no terrain
 * object falls back to the terrain type of the big tile it lies in.
 */
package com.solsadex.game.map2d.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.map2d.Mover;
import com.solsadex.game.map2d.TileBasedMap;
import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.EntitiesListener;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityAction;
import com.solsadex.game.model.Tile;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class GameMap implements TileBasedMap, EntitiesListener {
	
	/**
	 * One entry per small cell; null means the cell takes its type from bigTerrain.
	 */
	private Terrain[][] terrain;
	private Tile[][] tiles;
	/**
	 * Set for masked cells unless the mask value is 4, so it can hold a tile on cells that terrain
	 * leaves null.
	 */
	private Tile[][] visibleTiles;
	/**
	 * True where a placed entity's build mask reserves the cell; canBuild refuses to overlap a
	 * reservation.
	 */
	private boolean[][] buildMask;
	private Entity[][] entities;
	/**
	 * Indexed by big-tile coordinates; a cell (x, y) maps to it as (x / bigTileSize, y /
	 * bigTileSize).
	 */
	private byte[][] bigTerrain;
	private int mapWidth, mapHeight;
	
	/**
	 * Number of small cells along one side of a big tile.
	 */
	private int bigTileSize;
	private FindPathThread findPathThread;

	public GameMap(TiledBackground tiledBackground, GameContext ctx, int maxSearchPath, boolean diagonalMoving) {
		
		ctx.setGameMap(this);
		
		// The big tile size is in pixels, so dividing by 32 gives cells per big tile; for example
		// 10 big tiles of 128 pixels give 10 * 128 / 32 = 40 cells. The multiplication comes
		// first, so the result is not cut down by an early integer division.
		mapWidth = tiledBackground.getMapTilesSize().getX() * tiledBackground.getBigTileSize() / 32;
		mapHeight = tiledBackground.getMapTilesSize().getY() * tiledBackground.getBigTileSize() / 32;
		bigTileSize = tiledBackground.getBigTileSize() / 32;
		
		// The path finder is given this map, so its blocked and getCost calls come back to the
		// methods below.
		AStarPathFinder pathFinder = new AStarPathFinder(this, maxSearchPath, diagonalMoving);
		
		findPathThread = new FindPathThread(ctx, pathFinder);
		findPathThread.start();
		
		terrain = new Terrain[mapWidth][mapHeight];
		tiles = new Tile[mapWidth][mapHeight];
		visibleTiles = new Tile[mapWidth][mapHeight];
		buildMask = new boolean[mapWidth][mapHeight];
		entities = new Entity[mapWidth][mapHeight];
		bigTerrain = new byte[tiledBackground.getMapTilesSize().getX()][tiledBackground.getMapTilesSize().getY()];
		
	    // Read tiles information
 		for (int x = 0; x < tiledBackground.getMapTilesSize().getX(); x++) {
 			for (int y = 0; y < tiledBackground.getMapTilesSize().getY(); y++) {
 				
 				// Each big tile learns its own grid coordinates before its contents are copied
 				// into the cell grids.
 				tiledBackground.getBigTile(x, y).getPosition().setXY(x, y);
 				updateBigTile(tiledBackground, x, y);
 				
			}
 		}
		
	}
	
	/**
	 * Nulls terrain and tiles over the size-by-size block of big tile (x, y), so those cells fall
	 * back to bigTerrain; visibleTiles and bigTerrain keep their values. With size 4, big tile (2,
	 * 1) clears x 8 to 11 and y 4 to 7.
	 */
	public void eraseBigTile(TiledBackground tiledBackground, int x, int y) {
		
		int size = tiledBackground.getBigTileSize() / 32;
		int	xx = x * size;
		int	yy = y * size;
	
		for (int ty = 0; ty < size; ty++) {
			for (int tx = 0; tx < size; tx++) {
				terrain[xx + tx][yy + ty] = null;
				tiles[xx + tx][yy + ty] = null;
			}
		}
		
	}
	
	/**
	 * Stores the big tile's terrain type, then writes each contained tile at the big tile's origin
	 * plus the tile's offset. It only sets cells and never clears them, so cells from earlier
	 * contents stay unless eraseBigTile ran first.
	 */
	public void updateBigTile(TiledBackground tiledBackground, int x, int y) {
		
		BigTile superTile = tiledBackground.getBigTile(x, y);
		
		this.bigTerrain[x][y] = superTile.getTerrainType();
		
		for (Tile tile : superTile.getTiles()) {
			                    
			int xx = (x * tiledBackground.getBigTileSize() / 32) + tile.getPosition().getX();
			int yy = (y * tiledBackground.getBigTileSize() / 32) + tile.getPosition().getY();
			
		    Terrain t = TerrainDefinitions.getTerrainById(tile.getTerrain());
			// A tile can cover several cells, so every cell of its footprint is written.
			V2d tileSize = t.getSize(); //terrain size in (32x32) tiles
			
			if (t.hasObstacleMask()) {
				
				// One byte per cell, row by row, with c advancing along x and then y; values 1 and
				// 3 give the cell this terrain, and any value except 4 makes the tile visible
				// there.
				byte[] mask = t.getObstacleMask(tile.getSubtype());
				
				// A subtype with no mask writes nothing for this tile.
				if (mask != null) {
					
					int c=0;
					
					for (int ty=0; ty < tileSize.getY(); ty++) {
 						
 						for (int tx=0; tx < tileSize.getX(); tx++) {
 							
 							// A cell outside the map, or a mask shorter than the footprint, throws
 							// here and that cell is skipped while c still advances.
 							try {
    							
 	 						    if (mask[c] == 1 || mask[c] == 3) {
 	 						    	
 	 						    	terrain[xx+tx][yy+ty] = t;
 	 						    	tiles[xx+tx][yy+ty] = tile;
 	 						    	
 	 						    }
 	 						    
 	 						    if (mask[c] != 4)  visibleTiles[xx+tx][yy+ty] = tile;
 	 						    
    						} catch(Exception e) {
    						}
 							
 							c++;
 							
 						}
 					}
				}
				
			} else {
				
				// Without an obstacle mask the whole footprint takes the terrain; cells past the
				// map edge are skipped.
				for (int tx=0; tx < tileSize.getX(); tx++) {
						
					for (int ty=0; ty < tileSize.getY(); ty++) {
						
						try {
							terrain[xx+tx][yy+ty] = t;
							tiles[xx+tx][yy+ty] = tile;
						} catch(Exception e) {
						}
						
					}
					
				}
				
			}
			
		} 
	}
	
	/**
	 * Stops the path-finding thread and drops the terrain and entity grids.
	 */
	public void release() {
		findPathThread.release();
		findPathThread = null;
		terrain = null;
		entities = null;
	}
	
	@Override
	public int getWidthInTiles() {
		return mapWidth;
	}
	
	@Override
	public int getHeightInTiles() {
		return mapHeight;
	}
	
	/**
	 * Search progress is not tracked.
	 */
	@Override
	public void pathFinderVisited(int x, int y) {
	}
	
	/**
	 * Another entity in the cell blocks it, unless that entity lists the mover's type among its
	 * enemy types; then it blocks only while the mover is under distance 2 from it. Otherwise the
	 * cell's terrain type must equal the mover's valid terrain. The mover must be an Entity; a
	 * failed cast or an out-of-range cell throws and counts as blocked.
	 */
	@Override
	public boolean blocked(Mover mover, int x, int y) {
		
		try {
			
			Entity entity = entities[x][y];
			
			if (entity != null && entity != mover) {
				
				if (entity.getEnemyType().contains(((Entity)mover).getType())) {
					
					if (Calculator.calcDistance(mover.getPosition(), x, y) < 2) return true;
					
				} else {
					
					return true;
					
				}
				
			}
			
			Terrain t = terrain[x][y];
			
			if (t == null) {
				
				if (bigTerrain[x / bigTileSize][y / bigTileSize] != mover.getValidTerrain()) return true;
				
			} else {
			
				if (t.getType() != mover.getValidTerrain()) return true;
			
			}
			
			return false;
			
		} catch(Exception e){}
		
		return true;
		
	}
	
	/**
	 * Same terrain test as blocked, with entity occupancy ignored.
	 */
	public boolean isTerrainBlocked(Mover mover, int x, int y) {
		
		try {
			
			Terrain t = terrain[x][y];
			
			if (t == null) {
				
				if (bigTerrain[x / bigTileSize][y / bigTileSize] != mover.getValidTerrain()) return true;
				
			} else {
			
				if (t.getType() != mover.getValidTerrain()) return true;
			
			}
			
			return false;
			
		} catch(Exception e){}
		
		return true;
		
	}
	
	public boolean blocked(Mover mover, V2d nextPosition) {
		return blocked(mover, nextPosition.getX(), nextPosition.getY());
	}
	
	/**
	 * True when the tile's terrain has no mask, or none for this subtype. Otherwise each mask cell
	 * marked 1 or 3 needs the cell at pos to hold no terrain and no entity, and any exception
	 * gives false.
	 */
	public boolean isTileEmpty(V2d pos, Tile tile) {
		
		Terrain t = TerrainDefinitions.getTerrainById(tile.getTerrain());
		V2d tileSize = t.getSize();
		        				
		if (t.hasObstacleMask()) {

			byte[] mask = t.getObstacleMask(tile.getSubtype());

			if (mask != null) {
				
				int c=0;
				
				for (int ty=0; ty < tileSize.getY(); ty++) {
						
					for (int tx=0; tx < tileSize.getX(); tx++) {
						
						try {
							
							if (mask[c] == 1 || mask[c] == 3) {
								if (terrain[pos.getX()][pos.getY()] != null) return false;
								if (entities[pos.getX()][pos.getY()] != null) return false;
							}
							
						} catch (Exception e) {
							return false;
						}
						
						c++;
						
					}
				}

				return true;
										
			}
			
		}
		
		return true;
		
	}
	
	/**
	 * Needs no entity and a matching terrain type, and a valid terrain of -1 accepts any terrain.
	 * A null terrain cell whose big tile type differs reaches the last test, which throws, so the
	 * result is false; an out-of-range position is false the same way.
	 */
	public boolean isEmpty(V2d pos, Mover mover) {
		
		try {
			if (entities[pos.getX()][pos.getY()] == null && 
				(mover.getValidTerrain() == -1 || (terrain[pos.getX()][pos.getY()] == null && bigTerrain[pos.getX()/bigTileSize][pos.getY()/bigTileSize] == mover.getValidTerrain()) ||
				terrain[pos.getX()][pos.getY()].getType() == mover.getValidTerrain())) {
				
				return true;
			}
		} catch(Exception e){}
		
		return false;
	}
	
	/**
	 * With an obstacle mask, cells marked 1 or 3 must pass canBuildAtPos, and cells set in the
	 * entity's build mask must not already be reserved; a cell past the map or a mask shorter than
	 * the footprint gives false. Without an obstacle mask every footprint cell must pass
	 * canBuildAtPos, and buildMask is not checked.
	 */
	public boolean canBuild(V2d position, Entity entity) {
		
		byte[] mask = entity.getObstacleMask();
		boolean[] entityBuildMask = entity.getBuildMask();
		
		if (mask != null) {
			
			int c=0;
			
			
			for (int ty=0; ty < entity.getSize().getY(); ty++) {
				
				for (int tx=0; tx < entity.getSize().getX(); tx++) {
					
					try {
						
						if (mask[c] == 1 || mask[c] == 3) {
							
							V2d pos = V2d.add(position, new V2d(tx, ty));
							
							if (!canBuildAtPos(pos, entity)) return false;
							
						}
						
						if (entityBuildMask != null && entityBuildMask[c]) {
							
							if (buildMask[position.getX()+tx][position.getY()+ty]) return false;
							
						}
						
					} catch (Exception e) {
						return false;
					}
					
					c++;
					
				}
				
			}
			
		} else {
		
			for (int x = 0; x < entity.getSize().getX(); x++) {
				for (int y = 0; y < entity.getSize().getY(); y++) {
				
					V2d pos = V2d.add(position, new V2d(x, y));
						
					if (!canBuildAtPos(pos, entity)) return false;
					
				}
			}
		
		}
		
		return true;
	} 
		
	/**
	 * The cell may hold the mover itself, so an entity can be tested over its own footprint.
	 * Terrain must match as in isEmpty, but with no -1 wildcard.
	 */
	private boolean canBuildAtPos(V2d pos, Mover mover) {
		
		int x = pos.getX();
		int y = pos.getY();
		
		try {
			
			if (entities[x][y] == null || entities[x][y] == mover) {
				
				if ((terrain[x][y] == null && bigTerrain[pos.getX()/bigTileSize][pos.getY()/bigTileSize] == mover.getValidTerrain()) ||
					terrain[pos.getX()][pos.getY()].getType() == mover.getValidTerrain()) return true;
				
			}
			
		} catch (Exception e) {}
		
		return false;
		
	}
	
	public Terrain getTerrain(V2d pos) {
		return terrain[pos.getX()][pos.getY()];
	}
	
	public Tile getTile(V2d pos) {
		return tiles[pos.getX()][pos.getY()];
	}
	
	/**
	 * Unlike getTerrain and getTile, which throw on an out-of-range position, this returns null.
	 */
	public Tile getVisibleTile(V2d pos) {
		
		if (isInMap(pos)) {
			return visibleTiles[pos.getX()][pos.getY()];
		}
		
		return null;
		
	}
	
	/**
	 * Falls back to the type of the big tile under the cell.
	 */
	public byte getTerrainType(V2d pos) {
		
		Terrain t = terrain[pos.getX()][pos.getY()];
		
		if (t != null) {
			return t.getType();
		}
		
		return bigTerrain[pos.getX() / bigTileSize][pos.getY() / bigTileSize];
		
	}
	
	@Override
	public void onEntityAction(EntityAction action, Entity entity) {
		
	}
	
	/**
	 * Only the target cell counts: its terrain's walking cost, or 5 when the cell has no terrain
	 * object.
	 */
	@Override
	public float getCost(Mover mover, int sx, int sy, int tx, int ty) {
		
		Terrain t = terrain[tx][ty];
		
		if (t != null) {
			return t.getWalkingCost();
		}
		
		return 5;
	}

	/**
	 * Hands the request to the thread started in the constructor.
	 */
	public void findPath(Mover mover, V2d from, V2d to) {
		findPathThread.findPath(mover, from, to);
	}
	
	/**
	 * An out-of-range cell gives null.
	 */
	public Entity getEntity(int x, int y) {
		
		try {
			return entities[x][y];
		} catch (Exception e){}
		
		return null;
		
	}
	
	public Entity getEntity(V2d p) {
		return getEntity(p.getX(), p.getY());
	}
	
	public V2d getSizeInTiles() {
		return new V2d(getWidthInTiles(), getHeightInTiles());
	}
	
	/**
	 * Marks the entity in each footprint cell at its position, either the cells marked 1 or 3 in
	 * its obstacle mask or the whole footprint when it has none, then reserves buildMask cells set
	 * in its build mask. Cells past the map edge are skipped.
	 */
	@Override
	public void onEntityCreated(Entity entity) {
		
		byte[] mask = entity.getObstacleMask();
		
		if (mask != null) {
			
			int c=0;
			
			for (int ty=0; ty < entity.getSize().getY(); ty++) {
				
				for (int tx=0; tx < entity.getSize().getX(); tx++) {
					
					try {
						
						if (mask[c] == 1 || mask[c] == 3) {
							entities[entity.getPosition().getX()+tx][entity.getPosition().getY()+ty] = entity;
						}
						
					} catch (Exception e) {}
					
					c++;
					
				}
				
			}
			
		} else {
		
			for (int x = 0; x < entity.getSize().getX(); x++) {
				for (int y = 0; y < entity.getSize().getY(); y++) {
					try {
						entities[entity.getPosition().getX()+x][entity.getPosition().getY()+y] = entity;
					} catch (Exception e) {}
				}
			}
		
		}
		
		boolean[] entityBuildMask = entity.getBuildMask();
		
		if (entityBuildMask != null) {
			
			int c=0;
			
			for (int ty=0; ty < entity.getSize().getY(); ty++) {
				
				for (int tx=0; tx < entity.getSize().getX(); tx++) {
					
					try {
						
						if (entityBuildMask[c]) {
							
							buildMask[entity.getPosition().getX()+tx][entity.getPosition().getY()+ty] = true;
						}
						
					} catch (Exception e) {}
					
					c++;
					
				}
				
			}
			
		}
		
	}
	
	@Override
	public void onEntityPositionChanged(Entity entity, V2d previousPosition) {
		// The old footprint is cleared before the new one is marked, so cells shared by both end
		// up holding the entity.
		removeEntity(entity, previousPosition);
		onEntityCreated(entity);
	}

	@Override
	public void onEntityRemoved(Entity entity) {
		
		removeEntity(entity, entity.getPosition());
		
	}
	
	/**
	 * Mirrors onEntityCreated at the given position, nulling occupancy and clearing reservations
	 * over the same cells.
	 */
	private void removeEntity(Entity entity, V2d position) {
		
		byte[] mask = entity.getObstacleMask();
		
		if (mask != null) {
			
			int c=0;
			
			for (int ty=0; ty < entity.getSize().getY(); ty++) {
				
				for (int tx=0; tx < entity.getSize().getX(); tx++) {
					
					try {
						
						if (mask[c] == 1 || mask[c] == 3) {
							entities[position.getX()+tx][position.getY()+ty] = null;
						}
						
					} catch (Exception e) {}
					
					c++;
					
				}
				
			}
			
		} else {
		
			for (int x = 0; x < entity.getSize().getX(); x++) {
				for (int y = 0; y < entity.getSize().getY(); y++) {
					try {
						entities[position.getX()+x][position.getY()+y] = null;
					} catch (Exception e) {}
				}
			}
		
		}
		
		boolean[] entityBuildMask = entity.getBuildMask();
		
		if (entityBuildMask != null) {
			
			int c=0;
			
			for (int ty=0; ty < entity.getSize().getY(); ty++) {
				
				for (int tx=0; tx < entity.getSize().getX(); tx++) {
					
					try {
						
						if (entityBuildMask[c]) {
							buildMask[position.getX() + tx][position.getY() + ty] = false;
						}
						
					} catch (Exception e) {}
					
					c++;
					
				}
				
			}
			
		}
	}
	
	@Override
	public void onEntitySelected(ArrayList<Entity> selectedEntities) {
	}

	/**
	 * On the left or right edge it scans that column outward in both directions at once, and on
	 * the top or bottom edge it scans that row. Elsewhere it searches square rings of radius 1 to
	 * 49. If none of these finds a cell, random cells are tried, and null is returned when all
	 * attempts fail.
	 */
	public V2d getEmptyPosition(V2d position, Mover mover) {
		
		if (position.getX() == 0 || position.getX() == getWidthInTiles() - 1) {
			
			for (int y = 0;; y++) {
				
				int testY1 = position.getY()+y;
				int testY2 = position.getY()-y;
				
				// The scan stops once both directions have left the map, then falls through to the
				// random search.
				if (testY1 >= getHeightInTiles() && testY2 < 0) break;
				
				if (testY1 < getHeightInTiles()) { 
					V2d testPos = new V2d(position.getX(), testY1);
					if (isEmpty(testPos, mover)) return testPos;
				}
				
				if (testY2 >= 0) {
					V2d testPos = new V2d(position.getX(), testY2);
					if (isEmpty(testPos, mover)) return testPos;
				}
				
			}

		} else if (position.getY() == 0 || position.getY() == getHeightInTiles() - 1) {
			
			for (int x = 0;; x++) {
				
				int testX1 = position.getX()+x;
				int testX2 = position.getX()-x;
				
				if (testX1 >= getWidthInTiles() && testX2 < 0) break;
				
				if (testX1 < getWidthInTiles()) { 
					V2d testPos = new V2d(testX1, position.getY());
					if (isEmpty(testPos, mover)) return testPos;
				}
				
				if (testX2 >= 0) {
					V2d testPos = new V2d(testX2, position.getY());
					if (isEmpty(testPos, mover)) return testPos;
				}
				
			}
		  
			
		} else {
		
			V2d pos = new V2d();
			
			for (int radius = 1; radius < 50; radius++) {
				
				for (int x = -radius; x <= radius; x++) {
					for (int y = -radius; y <= radius; y++) {
						
						// Only the ring's boundary is visited: radius 2 checks the 16 cells of a 5
						// by 5 square that lie outside its inner 3 by 3.
						if (x == radius || x == -radius || y == radius || y == -radius) {
							
							pos.setXY(position.getX()+x, position.getY()+y);
							
							if (isEmpty(pos, mover)) {
								
								// Counts terrain-passable cells in the 3 by 3 block around pos,
								// pos included, to avoid spots hemmed in by terrain.
								int validPos = 0;
								V2d testPos = new V2d();
								
								for (int xx = -1; xx <= 1; xx++) {
									for (int yy = -1; yy <= 1; yy++) {
										
										testPos.setXY(pos.getX()+xx, pos.getY()+yy);
										
										if (!isTerrainBlocked(mover, testPos.getX(), testPos.getY())) {
											validPos++;
										}
										
									}
								}
								
								// At least 4 of the 9 cells must be passable.
								if (validPos > 3)  return pos;
								
							}
						
						}
						
					}
				}
				
			}
		
		}
	
		// Place it randomly
		for (int i = 0; i < 10000; i++) {
			
			// Up to 10000 random cells, with the offset of 2 keeping them off the outermost cells.
			V2d pos = new V2d(2+RandomGenerator.nextInt(getWidthInTiles()-4), 2+RandomGenerator.nextInt(getHeightInTiles()-4));

			if (isEmpty(pos, mover)) return pos;
		
		}
		
		return null;
		
	}

	public boolean isInMap(V2d position) {
		
		if (position.getX() >= 0 && position.getX() < getWidthInTiles() &&
			position.getY() >= 0 && position.getY() < getHeightInTiles()) {
			return true;
		} else {
			return false;
		}
		
	}
	
}
