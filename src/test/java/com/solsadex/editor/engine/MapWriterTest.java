/*
 * Writes a map and a level to memory with MapWriter, reads them back with the game's readers, and
 * compares the two.
 */
package com.solsadex.editor.engine;

import static org.junit.Assert.assertEquals;

import com.pelnonor.logic.SpecificGameLevel;
import com.solsadex.game.model.EntityVO;
import com.solsadex.game.model.Tile;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.util.V2d;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class MapWriterTest {

	@Test
	public void mapAndLevelComeBackAsWritten() throws Exception {
		// The map has 2 × 3 big tiles of size 512; only two get changes, and the loop below also
		// checks the untouched ones.
		TiledBackground map = new TiledBackground(new V2d(2, 3), 512);
		map.getBigTile(1, 2).setGroundType((byte) 9);
		// A negative byte and transformation 5 check that signed values and the transformation
		// survive the round trip.
		map.getBigTile(0, 1).setTiles(new ArrayList<Tile>(Arrays.asList(
				new Tile(new V2d(3, 15), (byte) 2, (byte) 1, (byte) 5), new Tile(new V2d(0, 0), (byte) -7, (byte) 0, (byte) 2))));
		SpecificGameLevel level = new SpecificGameLevel();
		// Both npcs are expected back under the one key (1, 2), so getNpcs() has a single entry.
		level.addNpc(new EntityVO(13, new V2d(20, 40)));
		level.addNpc(new EntityVO(14, new V2d(21, 41)));
		// An entity added straight to the list must come back with its id and position.
		level.getEntities().add(new EntityVO(500, new V2d(7, 9)));

		ByteArrayOutputStream mapOut = new ByteArrayOutputStream();
		MapWriter.writeTiledBackground(mapOut, map);
		ByteArrayOutputStream levelOut = new ByteArrayOutputStream();
		MapWriter.writeGameLevel(levelOut, level);
		// Each reader gets only the bytes its own writer produced.
		TiledBackground readMap = TiledBackground.readTiledBackground(new ByteArrayInputStream(mapOut.toByteArray()));
		SpecificGameLevel readLevel = SpecificGameLevel.readGameLevel(new ByteArrayInputStream(levelOut.toByteArray()));

		assertEquals(512, readMap.getBigTileSize());
		assertEquals(new V2d(2, 3), readMap.getMapTilesSize());
		for (int x = 0; x < 2; x++) {
			for (int y = 0; y < 3; y++) {
				assertEquals(map.getBigTile(x, y).getGroundType(), readMap.getBigTile(x, y).getGroundType());
				// Tiles are compared as lists, so their order counts.
				assertEquals(map.getBigTile(x, y).getTiles(), readMap.getBigTile(x, y).getTiles());
			}
		}
		assertEquals(5, readMap.getBigTile(0, 1).getTiles().get(0).getTransformation());
		assertEquals(Arrays.asList(13, 14), readLevel.getNpcs(new V2d(1, 2)));
		assertEquals(1, readLevel.getNpcs().size());
		assertEquals(1, readLevel.getEntities().size());
		assertEquals(500, readLevel.getEntities().get(0).getEntityId());
		assertEquals(new V2d(7, 9), readLevel.getEntities().get(0).getPosition());
	}
}
