/*
 * Tool that replaces one terrain tile with another across all maps. It takes the source terrain
 * id, source tile subtype, target terrain id and target subtype as arguments. It loads terrain
 * definitions from assets/ under the working directory and scans every ".tileset" file in its maps
 * directory. Each tile of each big tile whose terrain id and subtype match is replaced, and a map
 * is written back only when at least one of its tiles changed.
 */
package com.solsadex.editor;

import com.solsadex.editor.engine.FileManager;
import com.solsadex.editor.engine.MapWriter;
import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.map2d.impl.Terrain;
import com.solsadex.game.model.Tile;
import com.solsadex.game.model.TiledBackground;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class TilesConverter {

    public static void main(String[] args) {
        try {
            System.out
                    .println("Usage: src_terrain_ID src_tile_ID dst_terrain_ID dst_tileID\nStarting converter.");
            // Usage is printed first, so a run with fewer than four arguments shows it and exits
            // without doing any work.
            if (args.length < 4) {
                return;
            }

            final String assets = "assets/";

            FileManager fileManager = new FileManager(assets);

            TerrainDefinitions.addFromFile(fileManager);
            int terrainId = Integer.valueOf(args[0]);
            int tileId = Integer.valueOf(args[1]);
            // The target ids are parsed as bytes, so values outside -128..127 throw
            // NumberFormatException and stop the run before any map is read.
            byte newTerrainId = Byte.valueOf(args[2]);
            byte newTileId = Byte.valueOf(args[3]);

            for (String file : fileManager.dirList("maps")) {

                if (file.endsWith(".tileset")) {
                    System.out.println("loading map " + file);
                    TiledBackground tiledBackground = TiledBackground
                            .readTiledBackground(new FileInputStream(assets
                                    + "maps/" + file));

                    boolean fixed = false;
                    for (int x = 0; x < tiledBackground.getMapTilesSize().getX(); x++) {
                        for (int y = 0; y < tiledBackground.getMapTilesSize()
                                .getY(); y++) {
                            for (Tile tile : tiledBackground
                                    .getBigTile(x, y).getTiles()) {
                                Terrain terrain = TerrainDefinitions
                                        .getTerrainById(tile.getTerrain());
                                // The terrain id is taken from the definition found for the tile's
                                // terrain, not from the tile itself.
                                if (terrain.getId() == terrainId
                                        && tile.getSubtype() == tileId) {
                                    tile.replace(newTerrainId, newTileId);
                                    fixed = true;
                                }
                            }
                        }
                    }

                    // Maps with no matching tile are not rewritten.
                    if (fixed) {
                        System.out.println("fixing map!!!");
                        FileOutputStream mapFos = new FileOutputStream(assets
                                + "maps/" + file);
                        MapWriter.writeTiledBackground(mapFos, tiledBackground);
                    }
                }
            }

            System.out.println("finished");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
