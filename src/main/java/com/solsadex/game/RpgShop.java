/*
 * Lets the shop update the RPG party as well as its own stock: a sale removes the item from the
 * backpack, and a purchase either stores the item or, for a BEAST item, spawns a new unit that
 * joins the player's team. Both methods copy the inherited gold field into the backpack, so the
 * backpack's gold matches whatever value the parent view holds when the method runs.
 */
package com.solsadex.game;

import com.pelnonor.commons.ShopView;
import com.pelnonor.commons.UIWindowListener;
import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.ItemType;
import com.pelnonor.logic.SpecificFactors;
import com.pelnonor.logic.WeaponType;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class RpgShop extends ShopView {
	/**
	 * Kept as the concrete backpack type so backpack methods can be called without casting the
	 * base-class reference.
	 */
	RpgBackpack rpgBackpack;
	Scenario scenario;
	public RpgShop(GameContext ctx, WeaponType dmgWeaponType, UIWindowListener listener, ItemManager itemManager, long gold, 
			ArrayList<Integer> magicPotions, ArrayList<Integer> rejects, RpgBackpack backpack,
			Scenario scenario, ArrayList<Integer> magicPotionsPrices, ArrayList<Integer> rejectsPrices) {
		super(ctx, dmgWeaponType, listener, itemManager, gold, magicPotions, rejects, backpack, magicPotionsPrices, rejectsPrices);
		this.rpgBackpack = backpack;
		this.scenario = scenario;
	}

	protected void sellItem(int id) {
		rpgBackpack.removeItem(id);
		rpgBackpack.setGold(gold);
	}
	/**
	 * Returns false only when a beast purchase is refused; every other path updates the backpack's
	 * gold and refreshes the view.
	 */
	protected boolean buyItem(int id) {
		final Item item = itemManager.createItemById(id);
		if(item.getType() == ItemType.BEAST) {
			ArrayList<Entity> team = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
			final int followersCount = QuestRpgControl.getFollowers(ctx).size();
			final int beastLevel = item.getParam(ItemParam.LEVEL);
			// Refused if any follower already exists or the first own unit's LEVEL is below the
			// beast's LEVEL param; e.g. level 3 against a level 5 beast shows BEAST_LEVEL with
			// "%1" replaced by 5. Needs at least one MY_UNIT, because get(0) throws on an empty
			// list.
			if(followersCount != 0 || team.get(0).getFactor(SpecificFactors.LEVEL) < beastLevel) {
				String notification = null;
				if(followersCount > 0) notification = ctx.getNotificationsManager().getString(SpecificGS.BEAST_LIMIT);
				else notification = ctx.getNotificationsManager().getString(SpecificGS.BEAST_LEVEL).replace("%1", String.valueOf(beastLevel));
				ctx.getNotificationsManager().showNotification(notification, GS.NOTIFICATION_SHORT_TIME);
				return false;
			}
			V2d pos = team.get(0).getPosition();
			// The item's VALUE param selects what to spawn, placed relative to the first unit via
			// V2d.add(pos, -2).
			ExUnit eu = (ExUnit)scenario.createEntity(item.getParam(ItemParam.VALUE), V2d.add(pos, -2));
			eu.changeType(EntityTypeDefinitions.MY_UNIT);
			eu.setFactor(SpecificFactors.JOINED, 2);
			eu.setFactor(SpecificFactors.SPEED, SpecificGS.HERO_SPEED);
			// Selects all own units again so the newly joined unit is part of the selection.
			scenario.selectAllMyEntities();
		} else {
			rpgBackpack.addItem(id);
		}
		
		rpgBackpack.setGold(gold);
		refresh();
		return true;
	}

}
