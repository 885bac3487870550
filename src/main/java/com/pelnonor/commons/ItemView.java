/*
 * Shows one item as a tappable tile. The constructor picks the item's texture, either from the
 * entity view maker for ids from 1,000,000,000 up to below 2,000,000,000 or from a numbered items
 * sheet, shows it framed or bare, adds a marker icon for some id ranges, then overlays a value
 * number. addBorder, removeBorder and resize call updateValue again, which can rebuild the value
 * number from the current width. setPrice and displayValue each keep one Number child and replace
 * the previous one. A click inside the sprite goes to the ItemsContainer given by
 * setItemContainer, and views sort by item id.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemParam;
import com.pelnonor.logic.ItemType;
import com.pelnonor.logic.LogicGS;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.TexturePack;
import com.solsadex.game.effects.StandardSoundDefinitions;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.Number;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * Single UI item.
 * 
 */
public class ItemView extends Playable implements Comparable<ItemView> {

	private Item item;
	private ItemsContainer container;
	/**
	 * In framed mode this child holds the item texture; after addBorder it holds the border icon
	 * instead.
	 */
	private Icon icon;
	private Number number;
	private Number valueNumber;
	/**
	 * Read by drawParentFirst to choose draw order.
	 */
	private boolean border;
	private Icon superIcon;
	/**
	 * Unshortened price kept by setPrice before it abbreviates the displayed number.
	 */
	private int fullPrice;

	public ItemView(final GameContext ctx, final Item item) {
		// Defaults to the framed layout.
		this(ctx, item, true);
	}

	public ItemView(final GameContext ctx, final Item item, boolean border) {
		super(ctx);
		this.item = item;
		this.border = border;
		TextureInfo itemTexture = null;
		V2d size = LogicGS.isAlphaOrOmega() ? V2d.V64 : V2d.V96;
		// 1024 divided by the cell size gives cells per row, and a sheet holds row squared cells.
		// At 96 that is 10 per row and 100 per sheet, so texture position 250 maps to sheet 3,
		// cell 50.
		int unitsInRow = (int) Math.floor(1024 / size.getX());
		int unitsInSet = unitsInRow * unitsInRow;
		int set = 1 + (int) Math.floor(item.getTexturePosition() / unitsInSet);
		int pos = item.getTexturePosition() - (set - 1) * unitsInSet;
		if (item.getId() >= 1000000000 && item.getId() < 2000000000) { // item is a mini entity
			int entityId = item.getCoreId();
			itemTexture = ctx.getEntityViewMaker().getTexture(entityId);
		} else {
			TexturePack texture = TexturePack.getTexture("items/" + set, size, item.getColorMatrix());
			itemTexture = new TextureInfo(texture, pos);
		}

		// Framed: the sprite is the frame and the item texture sits in a child icon. Unframed: the
		// item texture is the sprite itself.
		if (border) {
			if (item.getType() == ItemType.EMPTY && LogicGS.isAlphaOrOmega()) {
				spriteModel = new SpriteModel(new TextureInfo(RpgPack.FRAMES, 5), V2d.V0, true);
			} else {
				spriteModel = new SpriteModel(new TextureInfo(RpgPack.ITEM_FRAME, 0), V2d.V0, true);
			}
			spriteModel.setShiftable(false);
			icon = new Icon(ctx, itemTexture, V2d.V0, false);
			playables.add(icon);
		} else {
			spriteModel = new SpriteModel(itemTexture, V2d.V0, true);
			spriteModel.setShiftable(false);
		}

		// Ids strictly between 10000 and 1,000,000,000 get a SUPER_ITEMS overlay, frame 0 below
		// 20000 and frame 1 from there on.
		if (item.getId() > 10000 && item.getId() < 1000000000) {
			superIcon = new Icon(ctx, new TextureInfo(RpgPack.SUPER_ITEMS, item.getId() < 20000 ? 0 : 1), V2d.V0, false);
			playables.add(superIcon);
		}
		updateValue();
	}

	private void updateValue() {
		// At most one branch fires. value1 needs an id of at least 2,000,000,000 and DISPLAY_VALUE
		// absent or 1, while value2 needs DISPLAY_VALUE equal to 2. Zero or negative values show
		// nothing.
		if ((item.getId() >= 2000000000) && item.getValue1() > 0 && (!item.hasParam(ItemParam.DISPLAY_VALUE) || item.getParam(ItemParam.DISPLAY_VALUE) == 1)) {
			displayValue(item.getValue1());
		}
		if (item.getValue2() > 0 && item.hasParam(ItemParam.DISPLAY_VALUE) && (item.getParam(ItemParam.DISPLAY_VALUE)) == 2) {
			displayValue(item.getValue2());
		}
	}

	public void addBorder(TextureInfo borderTI) {
		border = true;
		icon = new Icon(ctx, borderTI, V2d.V0, false);
		// Copies the tile's current requested size so the border matches it.
		icon.getSpriteModel().setRequestedSize(spriteModel.getRequestedSize());
		playables.add(icon);
		updateValue();
	}

	public void addLabel(TextLabel label) {
		// Clearing the flag makes drawParentFirst draw the parent first in alpha/omega.
		border = false;
		playables.add(label);
	}

	public void removeBorder() {
		// Removes whichever child icon currently refers to, which in framed mode is the item
		// texture.
		playables.remove(icon);
		border = false;
		updateValue();
	}

	public void resize(V2d size) {
		getSpriteModel().setRequestedSize(size);
		if (icon != null) {
			icon.getSpriteModel().setRequestedSize(size);
		}
		if (superIcon != null) {
			superIcon.getSpriteModel().setRequestedSize(size);
		}
		updateValue();
	}

	public void setItemContainer(ItemsContainer container) {
		this.container = container;
	}

	public void setPosition(V2d pos) {
		spriteModel.setPosition(pos);
	}

	@Override
	public boolean onEvent(Event e) {
		// The hit box is the sprite position with its requested size. Any SINGLE_CLICK event is
		// cast to UIEvent.
		if (e.getEventType() == Event.SINGLE_CLICK
				&& Calculator.contains(spriteModel.getPosition(), getSpriteModel().getRequestedSize(), ((UIEvent) e).getPosition())) {
			if (container != null) {
				ctx.getEffectsManager().playSound(StandardSoundDefinitions.CLICK);
				ctx.getEffectsManager().vibrate(GS.CLICK_VIBRATE);
				container.itemClicked(this);
			}
			// The click counts as handled even when no container is set.
			return true;
		}
		return false;
	}
	
	@Override
	public boolean drawParentFirst() {
		if (LogicGS.isAlphaOrOmega()) {
			if (number != null) {
				return true;
			}
			return !border;
		} else {
			return true;
		}
	}

	public void displayValue(int value) {
		if (valueNumber != null) {
			playables.remove(valueNumber);
		}
		// Example with w = 96. Alpha/omega gives offset (-35, 34.3) and left-aligned font size 22.
		// Other modes give (0, 32), centred, with font size 32.
		int w = spriteModel.getRequestedSize().getX();
		V2d offset = LogicGS.isAlphaOrOmega() ? new V2d((int)(-w / 2.7), (double)w / 2.8) : new V2d(0, w / 3);
		valueNumber = new Number(ctx, offset, value, LogicGS.isAlphaOrOmega() ? FontType.OMEGA_YELLOW_BOLD : FontType.BLACK, (int)(w / (LogicGS.isAlphaOrOmega() ? 4.2 : 3.0)), LogicGS.isAlphaOrOmega() ? TextAlign.LEFT : TextAlign.CENTER);
		playables.add(valueNumber);
	}

	public void setPrice(int price) {
		fullPrice = price;
		Character postfix = null;
		// Values above 9999 drop three digits with 'k'. If still above 999 they drop three more
		// with 'm'. 25,000 shows as 25k, 4,500,000 as 4m (truncated), and 9,999 stays unchanged.
		if (price > 9999) {
			price /= 1000;
			if (price > 999) {
				price /= 1000;
				postfix = 'm';
			} else {
				postfix = 'k';
			}
		}
		if (number != null) {
			playables.remove(number);
		}
		int w = spriteModel.getRequestedSize().getX();
		// Same geometry as displayValue with the vertical offset negated, so price and value sit
		// on opposite sides.
		V2d offset = LogicGS.isAlphaOrOmega() ? new V2d((int)(-w / 2.7), (double)-w / 2.8) : new V2d(0, -w / 3);
		number = new Number(ctx, offset, price, LogicGS.isAlphaOrOmega() ? FontType.OMEGA_BOLD : FontType.BLACK, (int)(w / (LogicGS.isAlphaOrOmega() ? 4.2 : 3.0)), LogicGS.isAlphaOrOmega() ? TextAlign.LEFT : TextAlign.CENTER, postfix);
		playables.add(number);
	}
	
	public void removePrice() {
		// The number field stays set, so drawParentFirst still sees a price, and getPrice keeps
		// returning the old value.
		playables.remove(number);
	}

	@Override
	public int compareTo(ItemView o) {
		// Ascending by item id.
		return item.getId() - o.getItem().getId();
	}

	public Item getItem() {
		return item;
	}

	public int getPrice() {
		return fullPrice;
	}
}
