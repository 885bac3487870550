/*
 * Holds the loot an entity drops until the player takes it into the RpgBackpack. Drops come from
 * DropsManager by entity id and finished quests, plus an optional special drop set in the entity's
 * factors. Unique items the team already has are skipped.
 */
package com.solsadex.game;

import com.pelnonor.commons.Gravepack;
import com.pelnonor.logic.DropsManager;
import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.SpecificFactors;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.util.RandomGenerator;

import java.util.ArrayList;

public class RpgGravepack extends Gravepack {

	DropsManager dropsManager;
	
	public RpgGravepack(GameContext ctx, ItemManager itemManager,
			RpgBackpack backpack) {
		super(ctx, itemManager, backpack);
		dropsManager = new DropsManager(ctx, itemManager);
	}

	protected void addItemToBackpack(int id) {
		((RpgBackpack)backpack).addItem(id);
	}

	public void addItemsForEntity(ItemManager itemManager, Entity entity, ArrayList<Integer> finishedQuests, ArrayList<Integer> uniqueItems){
		ArrayList<Integer> items = dropsManager.getDropForEntity(entity.getId(), finishedQuests);
		for(int i = 0; i < items.size(); i++){
			int itemId = items.get(i);
			Item item = itemManager.createItemById(itemId);
			// A unique item is skipped when it is already in the backpack, in this gravepack or
			// equipped on a team member.
			if(item.hasParam(ItemParam.UNIQUE) && itemAdded(item))
				continue;
			addItem(item.getId());
			// Each unique id is recorded only once in the caller's list.
			if(item.hasParam(ItemParam.UNIQUE) && !uniqueItems.contains(item.getId()))
				uniqueItems.add(item.getId());
		}
		if(entity.hasFactor(SpecificFactors.SPECIAL_DROP)){
			int itemId = entity.getFactor(SpecificFactors.SPECIAL_DROP);
			// Chance is per mille and defaults to 1000; a DROP_CHANCE of 300 adds the item when
			// the roll is below 300.
			int chance = 1000;
			if(entity.hasFactor(SpecificFactors.DROP_CHANCE))
				chance = entity.getFactor(SpecificFactors.DROP_CHANCE);
			if(chance > RandomGenerator.nextInt(1000))
				addItem(itemId);
		}
	}

	/**
	 * Checks the backpack, then this gravepack's entries, then each team member's equipment, and
	 * returns on the first match.
	 */
	private boolean itemAdded(Item item) {
		if(((RpgBackpack)backpack).hasItem(item.getId()))
			return true;
		for(int i = 0; i < items.size(); i++)
			if(items.get(i).getItem().getId() == item.getId())
				return true;
		ArrayList<Entity> entities = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
		for(int i = 0; i < entities.size(); i++)
			if(((ExUnit)entities.get(i)).hasItem(item.getId()))
				return true;
		return false;
	}
}
