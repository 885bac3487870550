/*
 * Crafting window that lists recipes from Crafting and spends ingredients from the shared
 * RpgBackpack. The category list chooses which recipes are shown. Crafting removes every listed
 * ingredient and then rolls against the recipe's chance to add the result.
 */
package com.solsadex.game;

import com.pelnonor.commons.CraftWindow;
import com.pelnonor.commons.UIWindowListener;
import com.pelnonor.logic.CraftedItem;
import com.pelnonor.logic.Crafting;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.WeaponType;
import com.solsadex.game.util.RandomGenerator;

import java.util.ArrayList;
import java.util.Map;

public class RpgCraftWindow extends CraftWindow{

	private Crafting crafting;
	private RpgBackpack backpack;
	private GameContext ctx;
	private ArrayList<String> category;
	
	public RpgCraftWindow(GameContext ctx, ItemManager itemManager, UIWindowListener uiWindowListener, WeaponType weaponType, RpgBackpack backpack, int level, ArrayList<String> category) {
		super(ctx, itemManager, uiWindowListener, weaponType, level);
		this.ctx = ctx;
		this.backpack = backpack;
		this.crafting = new Crafting(ctx);
		this.category = category;
		// The caller's list is extended in place: "normal" also brings in "normal_high", and
		// "magic" brings in "magic_high".
		if(category.contains("normal"))
			category.add("normal_high");
		if(category.contains("magic"))
			category.add("magic_high");
	}
	
	public boolean canCraft(int craftItemId){
		CraftedItem craftedItem = craftedItems.get(0);
		for(int i = 0; i < craftedItems.size(); i++){
			if(craftedItems.get(i).id == craftItemId){
				craftedItem = craftedItems.get(i);
				break;
			}
		}
		return true;
	}
	
	protected void craftItem(int itemId) {
		if(canCraft(itemId)){
			// Uses the first recipe for the id; each ingredient is removed count times.
			for(Map.Entry<Integer, Integer> entry: crafting.getItem(itemId).get(0).elements.entrySet()){
				int id = entry.getKey();
				int count = entry.getValue();
				for(int i = 0; i < count; i++)
					backpack.removeItem(id);
			}
			// chance is given per mille
			if(RandomGenerator.nextInt(1000) < crafting.getItem(itemId).get(0).chance){
				backpack.addItem(itemId);
				ctx.getNotificationsManager().showNotification("CRAFTING_SUCCEED", GS.NOTIFICATION_SHORT_TIME);
			}else
				ctx.getNotificationsManager().showNotification("CRAFTING_FAILED", GS.NOTIFICATION_SHORT_TIME);
		}
	}
	
	public void show(ArrayList<Integer> backpackItems){
		super.show(crafting.getItems(category), backpackItems, 0);
	}
}
