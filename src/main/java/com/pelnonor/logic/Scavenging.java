/*
 * Reads scavenge.list once, at construction, into lists of entries grouped by id and returns them
 * through getItem.
 */
package com.pelnonor.logic;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class Scavenging {
	private HashMap<Integer, ArrayList<ScavagedItem>> items = new HashMap<Integer, ArrayList<ScavagedItem>>();
	private GameContext ctx;
	
	public Scavenging(GameContext ctx) {
		this.ctx = ctx;
		loadItems();
	}
		
	/**
	 * Each line reads "id chance[:table:chance...] key:value ...", so "12 40:forest:10 3:2" gives
	 * id 12, chance 40, table forest at 10 and element 3 mapped to 2. Lines that share an id add
	 * to the same list. Any exception, a malformed number included, stops loading at that line and
	 * keeps the entries read so far.
	 */
	private void loadItems() {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream("scavenge.list")));
			String strLine;
		
			while ((strLine = br.readLine()) != null) {
				String[] line = strLine.split(" ");
				int id = Integer.parseInt(line[0]);
				
				String[] chanceStr = line[1].split(":");				
				int chance = Integer.valueOf(chanceStr[0]);
				ScavagedItem item = new ScavagedItem();
				item.id = id;
				item.chance = chance;
				for (int i = 1; i < chanceStr.length; i+=2) {
					String table = chanceStr[i];
					int tableChance = Integer.valueOf(chanceStr[i+1]);
					item.chances.put(table, tableChance);
				}
				
				item.elements = new HashMap<Integer, Integer>();
				for (int i = 2; i < line.length; i++) {
					String e = line[i];
					String[]et = e.split(":");
					item.elements.put(Integer.valueOf(et[0]), Integer.valueOf(et[1]));
				}
				
				ArrayList<ScavagedItem> scavagedItems = items.get(id);
				if (scavagedItems == null) {
					scavagedItems = new ArrayList<ScavagedItem>();
					items.put(id, scavagedItems);
				}
				scavagedItems.add(item);
			}		
			
		} catch (Exception e) {
			L.error(this, "Error loading savage items", e);
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(br);
		}
	}
	
	/**
	 * Returns null for ids with no entry.
	 */
	public ArrayList<ScavagedItem> getItem(int itemId) {
		return items.get(itemId);
	}
}
