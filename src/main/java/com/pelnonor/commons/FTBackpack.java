/*
 * Builds and runs the character inventory window: a paged grid of item slots, a figure showing
 * worn items, stat icons, hp and xp bars, the player's name and a gold counter. show stores the
 * base attributes and calls display, which sizes everything from the screen's orientation and then
 * fills the grid from itemIds for the current page through refreshItems. Clicking an item opens a
 * description whose buttons lead to use or drop. These move ItemViews between the grid array and
 * unitItems, keep freeSpace and itemIds in step, shift the stat icons and then call the abstract
 * put-on, take-off, use and drop hooks. Most on-screen pieces are tracked in icons so hide can
 * take them off the user layer.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemHelper;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.ItemType;
import com.pelnonor.logic.LogicHelper;
import com.pelnonor.logic.RpgFactors;
import com.pelnonor.logic.WeaponType;
import com.solsadex.game.GameContext;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.TextButton;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class FTBackpack extends Backpack implements ItemsContainer,
		LevelPoints {
	protected GameContext ctx;
	/**
	 * Views shown on the current page, indexed by position in itemIds minus page*20.
	 */
	private ItemView[] items = new ItemView[20];

	/**
	 * Frame icons in the order display creates them, starting with the y=3 row; addItem copies its
	 * item's position from the frame with the same index.
	 */
	private Playable[] slots = new Playable[20];
	protected ItemManager itemManager;
	private boolean shown = false;
	/**
	 * Every playable passed through add, plus the slot frames; add uses it to skip duplicates and
	 * hide uses it to clear the layer.
	 */
	protected ArrayList<Playable> icons = new ArrayList<Playable>();

	private Gravepack gravepack;

	protected Icon nameShadow;
	protected TextLabel nameLabel;
	protected V2d characterPos;

	private WeaponType weaponType;
	private ArrayList<ItemView> unitItems = new ArrayList<ItemView>();
	/**
	 * Base attribute values from show, taken from atributes indexes 0 to 3 in the same order as
	 * FACTORS.
	 */
	private HashMap<FactorType, Integer> factorValues = new HashMap<FactorType,Integer>();
	protected HashMap<FactorType, FactorIcon> factorIcons = new HashMap<FactorType, FactorIcon>();
	/**
	 * The order here decides which entry of factorPositions each stat icon gets in display.
	 */
	private static final List<FactorType> FACTORS = Arrays.asList(FactorType.DAMAGE, RpgFactors.ARMOR,
			RpgFactors.DEXTERITY, RpgFactors.MAX_MANA);
	/**
	 * Links an item parameter to the stat icon it changes when the item is worn or taken off.
	 */
	private static HashMap<ItemParam,FactorType> itemParamToFactor = new HashMap<ItemParam,FactorType>();

	private UIWindowListener uiWindowListener;
	/**
	 * Set by each display call from the screen size; every position and item size in this window
	 * is a multiple of it.
	 */
	protected static int slotSize;
	private Button useItem;
	private Button dropItem;
	private ProgressBar hpBar;
	protected ProgressBar xpBar;
	private GoldCounter goldCounter;
	private TextButton pageButton;

	static{
		itemParamToFactor.put(ItemParam.DAMAGE, FactorType.DAMAGE);
		itemParamToFactor.put(ItemParam.ARMOR, RpgFactors.ARMOR);
		itemParamToFactor.put(ItemParam.DEXTERITY, RpgFactors.DEXTERITY);
		itemParamToFactor.put(ItemParam.MANA, RpgFactors.MAX_MANA);
	}
	
	public FTBackpack(GameContext ctx,
			ItemManager itemManager, UIWindowListener uiWindowListener) {
		this.ctx = ctx;
		this.itemManager = itemManager;
		this.uiWindowListener = uiWindowListener;
	}

	/**
	 * show, close and item creation use these references, so release belongs after the window is
	 * closed.
	 */
	public void release(){
		uiWindowListener = null;
		itemManager = null;
	}
	
	@Override
	public void soldItem(int itemId, int itemPrice) {
		super.soldItem(itemId, itemPrice);
		if(shown){
			goldCounter.setNumber(gold);
			refreshItems();
		}
	}

    @Override
    public void update(ArrayList<Integer> items, int life, int maxLife, long gold, int xp, int xpLevel, ArrayList<Integer> atributes, int levelPoints) {
        super.update(items, life, maxLife, gold, xp, xpLevel, atributes, levelPoints);
        hpBar.setProgress((int)(life * 100.0 / maxLife), "hp " + LogicHelper.roundValue(life) + "/" + LogicHelper.roundValue(maxLife));
        xpBar.setProgress((int)(xp * 100.0 / xpLevel), "xp " + LogicHelper.roundValue(xp) + "/" + LogicHelper.roundValue(xpLevel));
        goldCounter.setNumber(gold);
    }

	@Override
	public void show(V2d screenSize, Tutorial tutorial, Gravepack gravepack, ArrayList<Integer> itemIds, ArrayList<Integer> unitItemIds, long gold, WeaponType weaponType, int level,
					 int life, int maxLife, int xp, int xpLevel, int levelPoints, boolean woman, String login, ArrayList<Integer> atributes) {
		super.show(screenSize, tutorial, gravepack, itemIds, unitItemIds, gold,
				   weaponType, level, life, maxLife, xp, xpLevel, levelPoints, woman, login, atributes);
		uiWindowListener.onWindowOpened();
		this.weaponType = weaponType;
		this.gravepack = gravepack;
		factorValues.put(FactorType.DAMAGE, atributes.get(0));
		factorValues.put(RpgFactors.ARMOR, atributes.get(1));
		factorValues.put(RpgFactors.DEXTERITY, atributes.get(2));
		factorValues.put(RpgFactors.MAX_MANA, atributes.get(3));

		this.shown = true;
		freeSpace = capacity - itemIds.size();
		display(screenSize);
		if(tutorial != null){
			// The tutorial is told whether the character has any mana.
			tutorial.isBackpackFirstShown(atributes.get(3) > 0);
		}
	}

	/**
	 * Lays out the whole window. The slot size is the largest that fits 5 by 8.1 slots in portrait
	 * or 8.2 by 5 in landscape.
	 */
	public void display(V2d screenSize){
		V2d center = V2d.div(screenSize, 2);
		Icon shadow = new Icon(ctx, new TextureInfo(RpgPack.BACKPACK, 0), center, screenSize, false);
		add(shadow);
		boolean vertical = screenSize.getX() < screenSize.getY();
		int marginX = 0;
		int marginY = 0;
		if(vertical){
			// Portrait example: 500x1000 gives min(100, 123) = 100, marginX 0, marginY
			// (1000-810)/2 = 95, characterPos (350, 705).
			slotSize = screenSize.getX() / 5;
			if(screenSize.getY() / 8.1 < slotSize){
				slotSize = (int)(screenSize.getY() / 8.1);
			}
			marginX = (screenSize.getX() - 5*slotSize) / 2;
			marginY = (int)((screenSize.getY() - 8.1*slotSize) / 2);
			characterPos = new V2d(marginX + slotSize / 2 + 3*slotSize, (int)(marginY + 0.1*slotSize + 6*slotSize));
		}
		else{
			// Landscape example: 1640x600 gives min(120, 200) = 120, marginX (1640-960)/2 = 340,
			// marginY 0.
			slotSize = screenSize.getY() / 5;
			if(screenSize.getX() / 8.2 < slotSize){
				slotSize = (int)(screenSize.getX() / 8.2);
			}
			marginX = (screenSize.getX() - 8*slotSize) / 2;
			marginY = (screenSize.getY() - 5*slotSize) / 2;
			characterPos = new V2d(marginX / 2 + (int)(1.5*slotSize), marginY + 3*slotSize);
		}
		V2d characterSize = new V2d(slotSize * 3, slotSize * 4);
		Icon characterItems = new Icon(ctx, new TextureInfo(woman ? RpgPack.WOMAN_CHARACTER_ITEMS
                : RpgPack.MAN_CHARACTER_ITEMS, 0), characterPos, false);
		characterItems.getSpriteModel().setRequestedSize(characterSize);
		add(characterItems);

		int pos = 0;
		// Four rows of five give the 20 slots that match the items array. The frames go straight
		// onto the layer and into icons instead of through add.
		for(int y = 3; y >= 0; y--){
			for(int x = 0; x < 5; x++){
				V2d position = null;
				if(vertical){
					position = new V2d(marginX + slotSize / 2 + x*slotSize, marginY + slotSize / 2 + y * slotSize);
				}
				else{
					position = new V2d(marginX + 3*slotSize + slotSize / 2 + x*slotSize, (int)(marginY + 1.5*slotSize + y * slotSize));
				}
				Icon slotIcon = new Icon(ctx, new TextureInfo(RpgPack.ITEM_FRAME, 0), position, false);
				slotIcon.getSpriteModel().setRequestedSize(new V2d(slotSize));
				ctx.getLayerManager().getUserLayer().addPlayable(slotIcon);
				icons.add(slotIcon);
				slots[pos++] = slotIcon;
			}
		}


		V2d pagePos = V2d.add(characterPos, new V2d(slotSize, (int)(-1.5*slotSize)));
		pageButton = new TextButton(ctx, new TextureInfo(RpgPack.PAGE_BUTTONS, 0),
				new TextInfo("", slotSize/4, FontType.WHITE.color));
		pageButton.setPosition(pagePos);
		pageButton.setSize(new V2d((int)(slotSize * 0.85)));

		// Fills the grid now that the slot frames and page button exist.
		refreshItems();
		int paramX = 0;
		int paramY = 0;
		ArrayList<V2d> factorPositions = new ArrayList<V2d>();
		if(vertical){
			paramX = characterPos.getX() - 3*slotSize;
			paramY = (int)(characterPos.getY() + 1.15 * slotSize);
			factorPositions.add(new V2d(paramX, paramY));
			factorPositions.add(new V2d(paramX, paramY - slotSize / 2));
			factorPositions.add(new V2d(paramX, paramY - slotSize));
			factorPositions.add(new V2d(paramX, (int)(paramY - 1.5 * slotSize)));
		}
		else{
			paramX = marginX + 3*slotSize + slotSize / 2 - slotSize/7;
			paramY = (int)(marginY + 0.7 * slotSize);
			factorPositions.add(new V2d(paramX, paramY));
			factorPositions.add(new V2d(paramX, paramY - slotSize / 2));
			factorPositions.add(new V2d((int)(paramX + 1.9*slotSize), paramY));
			factorPositions.add(new V2d((int)(paramX + 1.9*slotSize), paramY - slotSize / 2));
		}

		int j = 0;
		// j walks factorPositions in FACTORS order. The mana icon is still created and kept in
		// factorIcons for non-wand characters, so addItemStats can update it, but it is hidden and
		// not added.
		for(FactorType factorType: FACTORS){
			V2d position = factorPositions.get(j++);
			FactorIcon factorIcon = new FactorIcon(ctx, factorType, factorValues.get(factorType), slotSize,
					position, this);
			factorIcons.put(factorType, factorIcon);
			if(weaponType != WeaponType.WAND && factorType == RpgFactors.MAX_MANA){
				factorIcon.hide();
			}
			else{
				add(factorIcon);
			}
		}

		V2d hpBarPos = V2d.V0;
		V2d xpBarPos = V2d.V0;
		if(vertical) {
			hpBarPos = new V2d((int) (characterPos.getX() - 2.1 * slotSize),
					(int) (characterPos.getY() - 1.3 * slotSize));
			xpBarPos = new V2d((int) (characterPos.getX() - 2.1 * slotSize),
					(int) (characterPos.getY() - 1.8 * slotSize));
		}
		else{
			hpBarPos = new V2d(characterPos.getX(), (int) (characterPos.getY() - 2.5 * slotSize));
			xpBarPos = new V2d(characterPos.getX(), (int) (characterPos.getY() - 2.8 * slotSize));
		}
		hpBar = new ProgressBar(ctx, (int)(slotSize / 2.3), hpBarPos, "bar");
		xpBar = new ProgressBar(ctx, (int)(slotSize / 2.3), xpBarPos, "bar2");
		add(hpBar);
		add(xpBar);

		V2d namePos = V2d.V0;
		if(vertical) {
			namePos = new V2d((int) (characterPos.getX() - slotSize * 2.15),
					(int) (characterPos.getY() + slotSize * 1.6));
		}
		else{
			namePos = new V2d(characterPos.getX(), (int)(characterPos.getY() - 2.17 * slotSize));
		}
		nameShadow = new Icon(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.LIGHT_SHADOW),
				namePos, new V2d((int)(slotSize * 2.5), (int)(slotSize / 3.3)), false);
		nameLabel = new TextLabel(ctx, new TextInfo(userLogin + "(" + level + ")", slotSize/4, FontType.WHITE.color),
				nameShadow.getSpriteModel().getPosition());
		nameLabel.getSpriteModel().getTextInfo().setAlign(TextAlign.CENTER);
		nameLabel.getSpriteModel().getTextInfo().setVCentered(true);
		add(nameShadow);
		add(nameLabel);
		
		// The counter is drawn smaller in portrait, at 0.7 of a slot.
		goldCounter = new GoldCounter(ctx, gold, (int)(vertical ? slotSize*0.7 : slotSize), !vertical, FontType.BLACK);
		if(vertical) {
			goldCounter.setPosition(new V2d((int)(characterPos.getX() - 3.1 * slotSize),
					(int) (characterPos.getY() - 0.8 * slotSize)));
		}
		else{
			goldCounter.setPosition(new V2d((int)(paramX + 3.9 * slotSize), paramY));
		}
		add(goldCounter);

		if(capacity > 20) {
			add(pageButton);
		}
		pageButton.setOnClickListener(new OnClickListener() {
			@Override
			public boolean onClick() {
				// lastPage is zero-based: capacity 45 gives ceil(2.25) - 1 = 2, so clicks go 0, 1,
				// 2 and then back to 0.
				int lastPage = (int) Math.ceil(capacity / 20.0F) - 1;
				if(page >= lastPage){
					page = 0;
				}
				else{
					page++;
				}
				refreshItems();
				return true;
			}
		});
		// Runs only after the bars and gold counter above have been created.
		update(itemIds, life, maxLife, gold, xp, xpLevel, atributes, levelPoints);
		// Worn items are rebuilt from unitItemIds. They go straight onto the layer and into
		// unitItems, not icons, and hide removes them separately.
		unitItems.clear();
		for(int i = 0; i < unitItemIds.size(); i++) {
			Item item = itemManager.createItemById(unitItemIds.get(i));
			ItemView itemView = new ItemView(ctx, item, false);
			unitItems.add(itemView);
			setUnitItemPosition(itemView, characterPos, slotSize);
			itemView.setItemContainer(this);
			ctx.getLayerManager().getUserLayer().addPlayable(itemView);
		}
	}

	/**
	 * Removes all 20 current views, then creates views only for this page's slice of itemIds. For
	 * example, page 1 with 27 ids creates items 20 to 26 in slots 0 to 6.
	 */
	private void refreshItems() {
		for (int i = 0; i < 20; i++) {
			remove(items[i]);
			items[i] = null;
		}
		for(int i = page*20; i < itemIds.size()
				&& i < (page+1)*20; i++) {
			addItem(itemManager.createItemById(itemIds.get(i)), i);
		}
		if(capacity > 20){
			updatePageButton();
			add(pageButton);
		}
		else{
			remove(pageButton);
		}
	}

	/**
	 * Shows a one-based page number over the page count, e.g. page 0 with capacity 45 reads "1/3".
	 */
	protected void updatePageButton() {
		if(pageButton != null){
			int lastPage = (int)Math.ceil(capacity / 20.0F);
			String label = (page + 1) + "/" + lastPage;
			pageButton.setText(label);
		}
	}

    @Override
    public Playable add(Playable playable) {
        if(!icons.contains(playable)){
	       icons.add(playable);
		   ctx.getLayerManager().getUserLayer().addPlayable(playable);
        }
        return playable;
    }

    @Override
    public void remove(Playable playable) {
		icons.remove(playable);
		ctx.getLayerManager().getUserLayer().remove(playable);
    }

	@Override
	public boolean isVisible() {
		return shown;
	}

	/**
	 * Removes worn-item views and every tracked icon from the layer and forgets the grid views.
	 * The shown flag is left to close.
	 */
	public void hide() {
		for(int i = 0; i < unitItems.size(); i++) {
			ctx.getLayerManager().getUserLayer().remove(unitItems.get(i));
		}

		for(int i = 0; i < icons.size(); i++) {
			ctx.getLayerManager().getUserLayer().remove(icons.get(i));
		}
		unitItems.clear();
		for(int i = 0; i < items.length; i++) {
			items[i] = null;
		}
	}

	public void close(Gravepack gravepack) {
		hide();
		shown = false;
        uiWindowListener.onWindowClosed();
	}

	@Override
	public void itemClicked(final ItemView itemView) {
		final Item item = itemView.getItem();
		final ItemDescription itemDescription = new ItemDescription(ctx, itemManager,
                itemView, ItemHelper.isForCharacterClass(weaponType, item),
				ItemHelper.checkLevelRequirement(item, level), checkTwoHandRequirement(item));
		useItem = new Button(ctx, new TextureInfo(RpgPack.ACTION_BUTTONS, RpgCategory.EQUIP_ITEM));
		dropItem = new Button(ctx, new TextureInfo(RpgPack.ACTION_BUTTONS, RpgCategory.DROP_ITEM));
		if(item.hasParam(ItemParam.CAN_USE)) {
			useItem.setTextureInfo(new TextureInfo(RpgPack.ACTION_BUTTONS, item.getParam(ItemParam.CAN_USE)));
			itemDescription.addButton(dropItem, 0);
			itemDescription.addButton(useItem, 2);
		} else if(isValidItem(item)) {
			if(unitItems.contains(itemView)) {
				useItem.setTextureInfo(new TextureInfo(RpgPack.ACTION_BUTTONS, RpgCategory.UNEQUIP_ITEM));
			} else {
				useItem.setTextureInfo(new TextureInfo(RpgPack.ACTION_BUTTONS, RpgCategory.EQUIP_ITEM));
			}
			itemDescription.addButton(dropItem, 0);
			itemDescription.addButton(useItem, 2);
		} else {
			itemDescription.addButton(dropItem, 1);
		}
		useItem.setOnClickListener(new OnClickListener(){
			@Override
			public boolean onClick() {
                // use returns false when unequipping with no free space, and the description then
                // stays open.
                if(use(itemView)) {
                	itemDescription.close();

                }
				return true;
			}
		});
		dropItem.setOnClickListener(new OnClickListener(){
			@Override
			public boolean onClick() {
				drop(itemView);
				itemDescription.close();
				return true;
			}
		});
	}

	/**
	 * pos is an index into itemIds, turned into a slot on the current page, e.g. pos 45 on page 2
	 * gives slot 5. Any view already in that slot is removed first.
	 */
	private void addItem(Item newItem, int pos){
		int idx = pos - page*20;
		if(idx < 20) {
			ItemView itemView = new ItemView(ctx, newItem, false);
			remove(items[idx]);
			items[idx] = itemView;
			itemView.setItemContainer(this);
			itemView.resize(new V2d(slotSize));
			itemView.setPosition(slots[idx].getSpriteModel().getPosition());
			add(itemView);
		}
	}

	/**
	 * Returns false for a two-handed weapon while a shield is worn, or for a shield while a
	 * two-handed weapon is worn. Everything else passes.
	 */
	private boolean checkTwoHandRequirement(Item item) {
		if(item.getType() == ItemType.WEAPON) {
			Item shield = getUnitItem(ItemType.SHIELD);
			if(shield != null && item.hasParam(ItemParam.TWOHAND)) {
				return false;
			}
		} else if(item.getType() == ItemType.SHIELD) {
			Item weapon = getUnitItem(ItemType.WEAPON);
			if(weapon != null && weapon.hasParam(ItemParam.TWOHAND)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the first worn item of the type, or null when none is worn.
	 */
	private Item getUnitItem(ItemType type) {
		for(int i = 0; i < unitItems.size(); i++) {
			if(unitItems.get(i).getItem().getType() == type) {
				return unitItems.get(i).getItem();
			}
		}
		return null;
	}

	/**
	 * Offsets are in slots from characterPos. For example, the helmet sits 1.5 slots up the y axis
	 * and the boots 1.5 slots down. A type not listed keeps its position but is still resized.
	 */
	public static void setUnitItemPosition(ItemView itemView, V2d characterPos, int slotSize) {
		if(itemView.getItem().getType() == ItemType.WEAPON) {
			itemView.setPosition(V2d.add(characterPos, new V2d(-slotSize, (int)(0.5*slotSize))));
		} else if(itemView.getItem().getType() == ItemType.SHIELD) {
			itemView.setPosition(V2d.add(characterPos, new V2d(slotSize, (int)(0.5*slotSize))));
		} else if(itemView.getItem().getType() == ItemType.HELMET) {
			itemView.setPosition(V2d.add(characterPos, new V2d(0, (int)(1.5*slotSize))));
		} else if(itemView.getItem().getType() == ItemType.ARMOR) {
			itemView.setPosition(V2d.add(characterPos, new V2d(0, (int)(0.5*slotSize))));
		} else if(itemView.getItem().getType() == ItemType.AMULET) {
			itemView.setPosition(V2d.add(characterPos, new V2d(slotSize, (int)(1.5*slotSize))));
		} else if(itemView.getItem().getType() == ItemType.BOOTS) {
			itemView.setPosition(V2d.add(characterPos, new V2d(0, (int)(-1.5*slotSize))));
		} else if(itemView.getItem().getType() == ItemType.GLOVES) {
			itemView.setPosition(V2d.add(characterPos, new V2d(slotSize, (int)(-0.5*slotSize))));
		} else if(itemView.getItem().getType() == ItemType.RING) {
			itemView.setPosition(V2d.add(characterPos, new V2d(-slotSize, (int)(-0.5*slotSize))));
		} else if(itemView.getItem().getType() == ItemType.PANTS) {
			itemView.setPosition(V2d.add(characterPos, new V2d(0, (int)(-0.5*slotSize))));
		}
		itemView.resize(new V2d(slotSize));
	}

	/**
	 * Handles three cases. Consumables are used up and freed from the grid. A carried item is put
	 * on, swapping with any worn item of the same type. A worn item is taken off only if the
	 * backpack has room.
	 */
	private boolean use(ItemView currentItem) {
		if(currentItem.getItem().hasParam(ItemParam.CAN_USE)) {
			useItem(currentItem.getItem().getId());
			remove(currentItem);
			removeFromBackpack(currentItem);
            freeSpace++;
            // Boxing the id makes ArrayList remove by value rather than by index.
            itemIds.remove(new Integer(currentItem.getItem().getId()));
            return true;
		} else {
			if(!unitItems.contains(currentItem)) {
				// Finds the worn item of the same type, if any, so it can be swapped back into the
				// backpack.
				ItemView previousItem = null;
				for(int i = 0; i < unitItems.size(); i++) {
					if(unitItems.get(i).getItem().getType() == currentItem.getItem().getType()) {
						previousItem = unitItems.get(i);
						break;
					}
				}

				setUnitItemPosition(currentItem, characterPos, slotSize);
				unitItems.add(currentItem);
				removeFromBackpack(currentItem);
                // On a swap, freeSpace goes down here and up below, so the net change is zero. The
                // old item is appended to itemIds and drawn before refreshItems rebuilds the page.
                if(previousItem != null) {
                	unitItems.remove(previousItem);
                    removeItemStats(previousItem);
                    remove(previousItem);
                    freeSpace--;
					takeOffItem(previousItem.getItem().getId());
					itemIds.add(previousItem.getItem().getId());
					addItem(previousItem.getItem(), itemIds.size() - 1);
                }
				addItemStats(currentItem);
                freeSpace++;
                putOnItem(currentItem.getItem().getId());
                itemIds.remove(new Integer(currentItem.getItem().getId()));
				// Rebuilds the grid so the gap left by the equipped item closes up.
				refreshItems();
                return true;
            }
            else {
                // Taking off an item takes a grid place, so it fails when the backpack is full.
                if(hasFreeSpace()) {
                    unitItems.remove(currentItem);
                    remove(currentItem);
                    removeItemStats(currentItem);
                    itemIds.add(currentItem.getItem().getId());
                    freeSpace--;
                    takeOffItem(currentItem.getItem().getId());
					refreshItems();
                    return true;
                }
	            return false;
            }
		}
	}

	/**
	 * Hooks that run after the local lists, counters and stat icons have changed.
	 */
	protected abstract void putOnItem(int itemId);

	protected abstract void takeOffItem(int itemId);

	protected abstract void dropItem(int itemId);

	protected abstract void useItem(int itemId);

	@Override
	public void spendLevelPoint(int type, int count) {
		levelPoints -= count;
		for(FactorIcon factorIcon: factorIcons.values()){
			factorIcon.updateLevelPoints();
		}
	}

	@Override
	public int getLevelPoints() {
		return levelPoints;
	}

	/**
	 * Adds each mapped parameter's value to its stat icon. removeItemStats subtracts the same
	 * values, so the two must run in pairs for one item.
	 */
	private void addItemStats(ItemView item) {
		for(ItemParam itemParam: itemParamToFactor.keySet()){
			if(item.getItem().hasParam(itemParam)) {
				factorIcons.get(itemParamToFactor.get(itemParam)).changeNumber(
						item.getItem().getParam(itemParam));
			}
		}
	}
	
	private void removeItemStats(ItemView item) {
		for(ItemParam itemParam: itemParamToFactor.keySet()){
			if(item.getItem().hasParam(itemParam)) {
				factorIcons.get(itemParamToFactor.get(itemParam)).changeNumber(
						-item.getItem().getParam(itemParam));
			}
		}
	}

	/**
	 * The item must fit the character's class, be wearable, pass the two-hand rule and meet the
	 * level requirement.
	 */
	public boolean isValidItem(Item item) {
		if(!ItemHelper.isForCharacterClass(weaponType, item)) {
			return false;
		}
		if(!item.getType().canWearIt()) {
			return false;
		}
		if(!checkTwoHandRequirement(item)) {
			return false;
		}
		if(!ItemHelper.checkLevelRequirement(item, level)) {
			return false;
		}
		return true;
	}

	/**
	 * A worn item loses its stats and is reported taken off. A carried item frees a grid place and
	 * leaves itemIds. Either way it is moved to the gravepack and reported dropped.
	 */
	private void drop(ItemView currentItem) {
		if(unitItems.contains(currentItem)) {
			removeItemStats(currentItem);
			takeOffItem(currentItem.getItem().getId());
			unitItems.remove(currentItem);
		} else {
			freeSpace++;
			itemIds.remove(new Integer(currentItem.getItem().getId()));
		}
		remove(currentItem);
		removeFromBackpack(currentItem);
		gravepack.addItem(currentItem.getItem().getId());
		dropItem(currentItem.getItem().getId());
	}

	/**
	 * Clears the first slot holding this exact view. Nothing changes if the item is not on the
	 * current page.
	 */
	private void removeFromBackpack(ItemView item){
		for(int i = 0; i < items.length; i++){
			if(items[i] == item){
				items[i] = null;
				break;
			}
		}
	}
}
