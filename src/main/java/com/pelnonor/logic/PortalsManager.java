/*
 * Keeps lookup tables for map transitions, filled once in the constructor from two tab-separated
 * asset lists. Portal destinations and optional portal levels are keyed by the current level name
 * joined with an entity's x and y. Overground maps are keyed by map name. Because portal lookups
 * build their key from the level currently loaded in the game context, they only match portals on
 * that map. Missing entries yield null or -1.
 */
package com.pelnonor.logic;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Entity;
import com.solsadex.game.util.IOUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class PortalsManager {
    private HashMap<String, String> portals;

    private HashMap<String, String> overgrounds;
    private HashMap<String, Integer> portalsLevels;

    private GameContext ctx;

    public PortalsManager(GameContext ctx) {
        this.ctx = ctx;
        portals = new HashMap<String, String>();
        overgrounds = new HashMap<String, String>();
        portalsLevels = new HashMap<String, Integer>();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream("portals.list")));
            String strLine;
            while ((strLine = br.readLine()) != null) {
                String[] line = strLine.split("\t");
                String location = line[0];
                String newLocation = line[1];
                portals.put(location, newLocation);
                // A row with a third column, say 5, records level 5 for that key. Two-column rows
                // leave getPortalLevel returning -1.
                if (line.length >= 3) { // if the portal has level read it
                    // A non-numeric level throws NumberFormatException, which the IOException
                    // handler does not catch, so it leaves the constructor.
                    int level = Integer.valueOf(line[2]);
                    portalsLevels.put(location, level);
                }
            }
        } catch (IOException e) {
            // keep the portals read so far
        } finally {
            IOUtil.closeQuietly(br);

        }
        br = null;

        try {
            br = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream("overgrounds.list")));
            String strLine;
            while ((strLine = br.readLine()) != null) {
                String[] line = strLine.split("\t");
                String location = line[0];
                String prevLocation = line[1];
                overgrounds.put(location, prevLocation);
            }
        } catch (IOException e) {
            // keep the overgrounds read so far
        } finally {
            IOUtil.closeQuietly(br);
        }
    }

    /**
     * The map name must start with a number before its first dot, or parsing throws. For example,
     * "120.x" gives 120, which is at least 100, so the overground table is consulted and returns
     * null if there is no entry. "5.x" is returned unchanged.
     */
    public String getOvergroundMap(String mapName) {
        String[] mapSplit = mapName.split("\\.");
        int mapNumer = Integer.valueOf(mapSplit[0]);
        if (mapNumer >= 100) {
            return overgrounds.get(mapName);
        }
        return mapName;
    }

    public String getPortalDestination(Entity entity) {
        String id = getId(entity);
        if (portals.containsKey(id)) {
            return portals.get(id);
        }
        return null;
    }

    public int getPortalLevel(Entity entity) {
        String id = getId(entity);
        if (portalsLevels.containsKey(id)) {
            return portalsLevels.get(id);
        }
        return -1;
    }

    private String getId(Entity entity) {
        // For level "12" at position (3, 4) this gives "12.3.4", using the string form of getX and
        // getY. Keys in portals.list must match that form exactly.
        String portalId = ctx.getGameController().getCurrentLevelName() + "." + entity.getPosition().getX() + "." + entity.getPosition().getY();
        return portalId;
    }

    /**
     * The added portal exists only in memory, is bound to the current level, and replaces any
     * destination already stored for that key.
     */
    public void addPortal(Entity entity, String destination) {
        String id = getId(entity);
        portals.put(id, destination);
    }
}
