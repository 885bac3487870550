/*
 * Command-line tool that inspects one game level under a fixed assets directory. It loads terrain
 * definitions, walks the maps directory for ".level" files and handles only the one named 4.2,
 * reading its tileset first and then the level itself. For that level it prints each distinct NPC
 * id and each entity's id and position. Entities gathered in removeEntities are then dropped from
 * the level and the level file is written back, but only when that list is non-empty. Any
 * exception ends the run with a stack trace.
 */
package com.solsadex.editor;

import com.pelnonor.logic.SpecificGameLevel;
import com.solsadex.editor.engine.FileManager;
import com.solsadex.editor.engine.MapWriter;
import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.model.EntityVO;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.util.L;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.log4j.PropertyConfigurator;

public class ActiveEntitiesConverter {

    public static void main(String[] args) {
        try {
            // Logging is configured from logger.properties in the working directory before the
            // first log call.
            PropertyConfigurator.configure("logger.properties");
            L.info(ActiveEntitiesConverter.class, "Starting converter...");

            final String assets = "/home/devuser/git/mmo/Omega/assets/";

            TerrainDefinitions.addFromFile(new FileManager(assets));

            FileManager fileManager = new FileManager(assets);

            TerrainDefinitions.addFromFile(fileManager);

            for (String file : fileManager.dirList("maps")) {
                String mapName = null;

                // Only names ending in ".level" are considered; the name without that suffix is
                // the map name shared by the ".level" and ".tileset" files.
                if (file.endsWith(".level")) {
                    mapName = file.replace(".level", "");
                    // Every level except 4.2 is skipped.
                    if (!mapName.equals("4.2")) {
                        continue;
                    }

                    String levelFileName = assets + "/maps/" + mapName
                            + ".level";
                    String mapFileName = assets + "/maps/" + mapName
                            + ".tileset";

                    L.d(Class.class, "loading map " + mapFileName);
                    FileInputStream mapFis = new FileInputStream(mapFileName);
                    TiledBackground.readTiledBackground(mapFis);
                    mapFis.close();
                    FileInputStream levelFis = new FileInputStream(
                            levelFileName);
                    SpecificGameLevel level = SpecificGameLevel
                            .readGameLevel(levelFis);
                    levelFis.close();

                    ArrayList<EntityVO> removeEntities = new ArrayList<EntityVO>();
                    // Ids are kept in first-seen order and each is printed once, even when it
                    // appears in several NPC lists; contains scans the whole list for each id.
                    ArrayList<Integer> unique = new ArrayList<Integer>();
                    for (ArrayList<Integer> npcs : level.getNpcs().values()) {
                        for (Integer id : npcs) {
                            if (!unique.contains(id)) {
                                unique.add(id);
                                System.out.println("npc id=" + id);
                            }
                        }
                    }

                    for (int i = 0; i < level.getEntities().size(); i++) {
                        EntityVO entityVO = level.getEntities().get(i);
                        int id = entityVO.getEntityId();
                        System.out.println("id=" + id + " pos="
                                + entityVO.getPosition().toString());
                    }

                    // The level file is overwritten only when something was removed, so an
                    // untouched level keeps its original bytes.
                    if (removeEntities.size() > 0) {
                        for (EntityVO entityVO : removeEntities) {
                            level.getEntities().remove(entityVO);
                        }

                        FileOutputStream levelFos = new FileOutputStream(
                                levelFileName);
                        MapWriter.writeGameLevel(levelFos, level);
                        L.d(Class.class, "converting map " + mapName);
                    }

                }
            }

            L.d(Class.class, "finished");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
