/*
 * Serializes map data with DataOutputStream, which writes big-endian values straight to the
 * caller's stream; neither method flushes or closes it. writeTiledBackground writes the big-tile
 * size, then the width and height in big tiles, then each big tile's ground type and its tiles.
 * writeGameLevel writes NPC groups keyed by position, then placed entities. A reader must follow
 * the same field order.
 */
package com.solsadex.editor.engine;

import com.pelnonor.logic.SpecificGameLevel;
import com.solsadex.game.model.BigTile;
import com.solsadex.game.model.EntityVO;
import com.solsadex.game.model.Tile;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MapWriter {

	public static boolean writeTiledBackground(OutputStream outputStream, TiledBackground tiledBackground) throws IOException{

		DataOutputStream out = new DataOutputStream(outputStream);

		out.writeInt(tiledBackground.getBigTileSize());
		out.writeInt(tiledBackground.getMapTilesSize().getX());
		out.writeInt(tiledBackground.getMapTilesSize().getY());
		
		// X is the outer loop, so big tiles go out column by column (all y for x=0, then x=1, and
		// so on).
		for(int x = 0; x < tiledBackground.getMapTilesSize().getX(); x++){
			for(int y = 0; y < tiledBackground.getMapTilesSize().getY(); y++){
				
				BigTile bigTile = tiledBackground.getBigTile(x, y);
				out.writeByte(bigTile.getGroundType());
				
				ArrayList<Tile> tiles = new ArrayList<Tile>();
				for(Tile tile : bigTile.getTiles()){
					// Tiles with a negative coordinate are left out. The count written next is
					// taken from the kept list, so it matches the records that follow.
					if(tile.getPosition().getX() >= 0 && tile.getPosition().getY() >= 0 ){
						tiles.add(tile);
					}
				}
				out.writeInt(tiles.size());
				
				for(Tile tile : tiles){
					// Each tile field is one byte, and writeByte keeps only the low 8 bits of each
					// value.
					out.writeByte(tile.getPosition().getX());
					out.writeByte(tile.getPosition().getY());
					out.writeByte(tile.getTerrain());
					out.writeByte(tile.getSubtype());
					out.writeByte(tile.getTransformation());
				}
			}
		}
		// Always returns true; failures surface only as IOException.
		return true;
	}

	public static void writeGameLevel(OutputStream outputStream, SpecificGameLevel gameLevel) throws IOException{
		DataOutputStream out = new DataOutputStream(outputStream);
		L.d(Object.class, "write game level");
		HashMap<V2d, ArrayList<Integer>> npcs = gameLevel.getNpcs();
		
		// For example, {(3,4): [7,9]} is written as the ints 1, 2, 3, 4, 7, 9: position count,
		// then unit count, x, y and units.
		out.writeInt(npcs.keySet().size());
		for(V2d v2d : npcs.keySet()){
			ArrayList<Integer> units = npcs.get(v2d);
			out.writeInt(units.size());
			out.writeInt(v2d.getX());
			out.writeInt(v2d.getY());
			for(Integer unit : units){
				out.writeInt(unit);
			}
		}
		// Entities follow the NPC block as a count, then id, x and y per entity.
		out.writeInt(gameLevel.getEntities().size());
		for(EntityVO entity : gameLevel.getEntities()){
			
			out.writeInt(entity.getEntityId());
			out.writeInt(entity.getPosition().getX());
			out.writeInt(entity.getPosition().getY());
		}
		
		L.d(Object.class, "write game level end");
	}
	
}
