/*
 * Loads every item once through ItemLoader into an id map, then builds a lowercase name index and
 * per-type lists from it. Lookups by name, id or type return the stored Item instances themselves,
 * so callers share them. Ids missing from the map are handled by range: below ENTITY_ITEMS_START
 * they fall back to the unknown item, between the two bounds they become placeholder "entity"
 * items, and from ENTITY_ITEMS_END up they copy a core item's fields under the new id. Random
 * picks, "super" upgrades and counting all read the same maps that init fills.
 */
package com.pelnonor.logic;

import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemManager {

	private ItemLoader itemLoader;
	private HashMap<Integer, Item> items; 
	
	/**
	 * Keys are lowercased names; when two items share a name, the one visited later in the id map
	 * replaces the earlier.
	 */
	private HashMap<String, Item> itemsByName = new HashMap<String, Item>();
	private HashMap<ItemType, ArrayList<Item>> itemsByType = new HashMap<ItemType, ArrayList<Item>>();

	public ItemManager(FilesManager filesManager, String lang) {
		init(filesManager, lang);
	}
	
	public ItemManager(FilesManager filesManager) {
		init(filesManager, null);
	}
	
	private void init(FilesManager filesManager, String lang) {
		itemLoader = new ItemLoader(filesManager);
		items = itemLoader.loadItems(lang);
		for (Item item : items.values()) {
			itemsByName.put(item.getName().toLowerCase(), item);		
			// Lists are created lazily, so a type with no loaded items has no entry and getItems
			// returns null for it.
			ArrayList<Item> typeItems = itemsByType.get(item.getType());
			if (typeItems == null) {
				typeItems = new ArrayList<Item>();
				itemsByType.put(item.getType(), typeItems);
			}
			typeItems.add(item);
		}
	}

	public Item createItemByName(String name) {
		// A name starting with a digit is parsed as an id; otherwise '+' is treated as a space, so
		// "iron+sword" finds "iron sword". An empty name throws from charAt(0).
		if (Character.isDigit(name.charAt(0))) {
			return createItemById(Integer.valueOf(name));
        } 
		return itemsByName.get(name.toLowerCase().replace('+',' '));
	}
	
	public Item createItemById(int id) {
		if (items.containsKey(id)) {
			return items.get(id);
		}
		
		if (id >= LogicGS.ENTITY_ITEMS_START) {
			if (id >= LogicGS.ENTITY_ITEMS_END) {
				// stackable item: the leading six digits hold the core id
				String s = String.valueOf(id);
				// Example: createStackableItemId(5, 3, 7) gives 2000050307; its first six digits
				// "200005" minus 200000 give core id 5.
				String ids = s.substring(0, 6);

				int coreId = Integer.parseInt(ids) - 200000;
				
				Item coreItem = createItemById(coreId);
				Item item = new Item(id, coreItem.getTexturePosition(), coreItem.getType(), coreItem.getName(), coreItem.getParams(), coreItem.getDescription(), coreItem.getOutfit());
				return item;
			} else {
				// Placeholder with texture -1, an empty param map and empty description and
				// outfit.
				return new Item(id, -1, ItemType.BEAST, "entity", new HashMap<ItemParam, Integer>(), "", "");	
			}
		} else {
			return items.get(Item.UNKNOWN_ITEM_ID);
		}
	}

	public Item getRandomItem() {
		int idx = RandomGenerator.nextInt(items .size());
		return new ArrayList<Item>(items.values()).get(idx);
	}

	public Item getRandomItem(ItemType itemType) {
		ArrayList<Item> items = itemsByType.get(itemType);
		
		// Draws at most 100000 times, skipping NON_FISHABLE items, and returns null if every draw
		// hit one.
		for (int i = 0; i < 100000; i++) {
			int idx = RandomGenerator.nextInt(items.size());
			Item item = items.get(idx);
			if (!item.hasParam(ItemParam.NON_FISHABLE)) {
				return item;
			}
		}
		return null;
	}

	public ArrayList<Item> getItems(ItemType itemType) {
		return itemsByType.get(itemType);
	}

	public Item getSuperItem(int id) {
		// The +1 variant (id + 10000) is chosen when nextInt(100) yields 1; only otherwise is the
		// +2 variant (id + 20000) tried with nextInt(1000). If neither is picked, the plain item
		// is returned.
		if (items.containsKey(id + 10000) && RandomGenerator.nextInt(100)==1) {
			L.d(this, "super +1 item created "+id);
			return items.get(id + 10000);
		}
		
		if (items.containsKey(id + 20000) && RandomGenerator.nextInt(1000)==1) {
			L.d(this, "super +2 item created "+id);
			return items.get(id + 20000);
		}
		return items.get(id);
	}

	public int getLastItemId() {
		return itemLoader.getLastItemId();
	}

	public int createEntityItemId(int coreId, int val1, int val2) {
		// Example: coreId 12, val1 3, val2 4 gives 1000000000 + 120000 + 300 + 4 = 1000120304.
		int itemId = LogicGS.ENTITY_ITEMS_START + coreId * 10000 + val1 * 100 + val2;
		return itemId;
	}

	public int createStackableItemId(int coreId, int val1, int val2) {
		int itemId = LogicGS.ENTITY_ITEMS_END + coreId * 10000 + val1 * 100 + val2;
		return itemId;
	}

	public int countItems(int itemId, ArrayList<Integer> items) {
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			// Each id goes through createItemById, so stackable ids are matched by their core item
			// and add their own count.
			Item item = createItemById(items.get(i));
			if (itemId == item.getCoreId()) {
				count += item.getCount();
			}
		}
		return count;
	}

}
