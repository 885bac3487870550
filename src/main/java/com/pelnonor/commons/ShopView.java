/*
 * Abstract shop window with two storage rows: the shop's items in storage 0 and the player's
 * backpack items in a row placed after a gold counter. Clicking an item opens a description with a
 * buy button for storage 0 and a sell button otherwise. The click handler updates the local gold
 * and the backpack's free space, then hands the trade to the abstract buyItem or sellItem of a
 * subclass. backpackItemIds and backpackPrices are parallel lists held by reference and replaced
 * wholesale by refreshBackpack. A sale redraws the backpack row at once, while a purchase is
 * redrawn only once refreshBackpack or refresh is called.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.GAME;
import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemHelper;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemType;
import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.SoundDefinitions;
import com.pelnonor.logic.WeaponType;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.UIHelper;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.TextButton;
import com.solsadex.game.util.L;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public abstract class ShopView extends GameWindow{
	protected long gold;
	private Button buySellButton;
	private ArrayList<Integer> backpackItemIds;
	private int backpackRow;
	private ArrayList<Integer> backpackPrices;
	private ArrayList<Integer> shopPrices;
	private WeaponType weaponType;
	private GoldCounter goldCounter;
	
	
	public ShopView(GameContext ctx, WeaponType weaponType, UIWindowListener uiWindowListener, ItemManager itemManager, long gold, ArrayList<Integer> backpackItemIds, 
			ArrayList<Integer> shopItemIds, Backpack backpack, ArrayList<Integer> backpackPrices, ArrayList<Integer> shopPrices){
		super(ctx, uiWindowListener, itemManager, backpack);
		this.weaponType = weaponType;
		this.backpackPrices = backpackPrices;
		this.shopPrices = shopPrices;
		this.gold = gold;
		this.backpackItemIds = backpackItemIds;
		this.backpack = backpack;
		addBackground();
		
		// The shop goes in storage 0, which itemClicked treats as the buy side.
		setStorageItems(shopItemIds, shopPrices, 0, -1, false);
		// The counter's size is 0.3 of a slot in alpha or omega mode and 0.85 otherwise; only
		// OMEGA uses the bold omega font.
		goldCounter = new GoldCounter(ctx, gold, 
				LogicGS.isAlphaOrOmega() ? (int)(slotSize * 0.3) : (int)(slotSize * 0.85), false, 
						LogicGS.gameType == GAME.OMEGA ? FontType.OMEGA_BOLD : FontType.BLACK);
		// The backpack row comes from addSpace after the counter and is stored because
		// refreshBackpack redraws that same row.
		backpackRow = addSpace(goldCounter, 0);
		setStorageItems(backpackItemIds, backpackPrices, backpackRow, backpack.getFreeSpace(), true);
	}
	
	
	@Override
	public void itemClicked(ItemView itemView, int storageId)
	{
		final Item item = itemView.getItem();
		final ItemDescription itemDescription = new ItemDescription(ctx, itemManager, itemView, 
				ItemHelper.isForCharacterClass(weaponType, item), true, true);
		// Storage 0 is the shop row, so any other storage id means a sale.
		final boolean buy = storageId == 0;
		if(LogicGS.isAlphaOrOmega())
			buySellButton = new TextButton(ctx, new TextureInfo(RpgPack.TEXT_BUTTONS, 0), new TextInfo(ctx.getNotificationsManager().getString(buy ? "buy" : "sell"), 
					UIHelper.getIconSize().getX() / 3, FontType.BLACK.color, LogicGS.getDefaultBoldFont()));
		else
			buySellButton = new Button(ctx, new TextureInfo(RpgPack.ACTION_BUTTONS, buy ? RpgCategory.BUY_ITEM : RpgCategory.SELL_ITEM));
		itemDescription.addButton(buySellButton, 1);
		// The button plays no click sound; buySellItem plays SELL itself, but only when a trade
		// goes through.
		buySellButton.setClickSound(null);
		
		buySellButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public boolean onClick()
			{
				buySellItem(itemView, buy);
				itemDescription.close();
				return true;
			}
		});
		
		// In modes other than alpha or omega the texture is set again with the same buy or sell
		// category chosen above.
		if(!LogicGS.isAlphaOrOmega())
		{
			if(buy)
				buySellButton.setTextureInfo(new TextureInfo(RpgPack.ACTION_BUTTONS, RpgCategory.BUY_ITEM));
			else
				buySellButton.setTextureInfo(new TextureInfo(RpgPack.ACTION_BUTTONS, RpgCategory.SELL_ITEM));
		}
	}
	
	private void buySellItem(ItemView itemView, boolean buy)
	{
		Item item = itemView.getItem();
		int price = itemView.getPrice();
		if(buy)
		{
			// The price must be positive and affordable; a zero or negative price also shows
			// NOT_ENOUGH_MONEY.
			if(price > 0 && gold >= price)
			{
				// A BEAST purchase skips the free-space check and does not take a backpack slot.
				if(item.getType() == ItemType.BEAST)
				{
					gold -= price;
					ctx.getEffectsManager().playSound(SoundDefinitions.SELL);
					buyItem(item.getId());
				}
				else
					if(backpack.hasFreeSpace())
					{
						// The slot is reserved and gold deducted locally before buyItem runs.
						backpack.decreaseFreeSpace();
						gold -= price;
						ctx.getEffectsManager().playSound(SoundDefinitions.SELL);
						buyItem(item.getId());
					}
					else
						ctx.getNotificationsManager().showNotification("BACKPACK_IS_FULL", GS.NOTIFICATION_SHORT_TIME);
			}
			else
				ctx.getNotificationsManager().showNotification("NOT_ENOUGH_MONEY", GS.NOTIFICATION_SHORT_TIME);
			
		}
		else
		{
			// A sale is not checked: it frees one slot and adds the item view's price to gold.
			backpack.increaseFreeSpace();
			gold += price;
			sellItem(item.getId());
			// The index of the first matching id locates the parallel price; boxing the id makes
			// remove drop that value rather than an index. For ids [7,3,7] and prices [10,20,30],
			// selling id 7 removes position 0 from both lists.
			int idx = backpackItemIds.indexOf(new Integer(item.getId()));
			backpackItemIds.remove(new Integer(item.getId()));
			backpackPrices.remove(idx);
			L.d(this, "sell item");
			ctx.getEffectsManager().playSound(SoundDefinitions.SELL);
			refreshBackpack(backpackItemIds, gold, backpackPrices);
		}
	}
	
	protected abstract void sellItem(int itemId);
	
	protected abstract boolean buyItem(int itemId);
	
	/**
	 * Replaces the held lists by reference and redraws the backpack row and the gold counter.
	 */
	public void refreshBackpack(ArrayList<Integer> backpackItemIds, long gold, ArrayList<Integer> prices)
	{
		this.backpackItemIds = backpackItemIds;
		this.backpackPrices = prices;
		this.gold = gold;
		setStorageItems(backpackItemIds, backpackPrices, backpackRow, backpack.getFreeSpace(), true);
		goldCounter.setNumber(gold);
	}
	
	public void refresh()
	{
		refreshBackpack(backpackItemIds, gold, backpackPrices);
	}
	
	public void refreshShop(ArrayList<Integer> shopItemIds)
	{
		// Redraws the shop row with the prices given at construction, passing 0 where the
		// constructor passed -1.
		setStorageItems(shopItemIds, shopPrices, 0, 0, false);
	}

}
