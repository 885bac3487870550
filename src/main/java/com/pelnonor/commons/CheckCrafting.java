/*
 * Checks whether a crafting recipe can be made with the given level and backpack contents. It
 * rejects the recipe when the level is too low or an ingredient is short, shows one notification
 * for the first problem it finds, and returns false.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.CraftedItem;
import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemParam;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;

import java.util.ArrayList;
import java.util.Map;

public class CheckCrafting {

	public static boolean canCraft(GameContext ctx, ItemManager itemManager, ArrayList<Integer> backpackItems, CraftedItem craftedItem, int level) {
		Item item = itemManager.createItemById(craftedItem.id);
		// The level check only applies when the crafted item defines a LEVEL param; "%1" in the
		// message is replaced by the required level.
		if (item.hasParam(ItemParam.LEVEL) && item.getParam(ItemParam.LEVEL) > level) {
			String msg = ctx.getNotificationsManager().getString("crafting_level_required");
			msg = msg.replace("%1", String.valueOf(item.getParam(ItemParam.LEVEL)));
			ctx.getNotificationsManager().showNotification(msg, GS.NOTIFICATION_SHORT_TIME);
			return false;
		}
		for (Map.Entry<Integer, Integer> entry : craftedItem.elements.entrySet()) {
			int itemId = entry.getKey();
			int requiredCount = entry.getValue();
			int count = 0;
			// Counts duplicates one by one, so a recipe {5: 2} against a backpack of [5, 7, 5]
			// finds count 2 and passes for that ingredient.
			for (int i = 0; i < backpackItems.size(); ++i) {
				if (backpackItems.get(i) == itemId) {
					++count;
				}
			}
			// Returns at the first short ingredient, so a single call reports at most one missing
			// item.
			if(requiredCount > count){
				String itemName = itemManager.createItemById(itemId).getName();
				String msg = ctx.getNotificationsManager().getString("not_enough_item").replace("%1", itemName);
				ctx.getNotificationsManager().showNotification(msg, GS.NOTIFICATION_SHORT_TIME);
				return false;
			}
		}
		return true;
	}

}
