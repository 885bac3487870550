/*
 * Reads the tab-separated chests.list asset at construction and keeps, for one map, the item id
 * stored at each chest location, keyed by the full location string. A row is kept only when the
 * first two dot-separated parts of its location equal the map name. getChestContent returns null
 * for unknown locations, and addChestContent adds or overwrites entries.
 */
package com.pelnonor.logic;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ChestManager {
    private HashMap<String, Integer> chests;

    public ChestManager(final GameContext ctx, final String mapName) {
        this.chests = new HashMap<>();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream("chests.list")));
            String strLine;
            while ((strLine = br.readLine()) != null) {
                String[] line = strLine.split("\t");
                String location = line[0];
                // Example: for mapName "a.b", location "a.b.c" is kept; a location without a dot
                // throws and ends loading, keeping rows read before it.
                String[] locationFields = location.split("\\.");
                //keys are full names (mapname.locname)
                if (mapName.equals(locationFields[0] + "." + locationFields[1])) {
                    int itemId = Integer.valueOf(line[1]);
                    this.chests.put(location, itemId);
                }
            }
        } catch (Exception e) {
            L.error(this, "Error loading chests", e);
            e.printStackTrace();
        }
        finally{
            IOUtil.closeQuietly(br);
        }
    }

    public Integer getChestContent(String location) {
        return this.chests.get(location);
    }

    public HashMap<String, Integer> getAllChests() {
        return this.chests;
    }

    public void addChestContent(String location, int itemId) {
        this.chests.put(location, itemId);
    }
}
