/*
 * Holds dropped items as a grid of ItemViews on the user layer, lets the player move them into the
 * backpack by clicking, and removes them over time. Each added item schedules a clear task after
 * DROP_ITEM_TIME; onEvent removes the oldest item per GRAVEPACK_CLEAR event, but first spends
 * manualRemoved, which counts items taken out by click or clear so that their pending events
 * remove nothing else. Slot positions come from getItemPosition, a cursor over col and row that
 * callers reset to zero before walking the slots. A clear button is shown only while items exist
 * and the pack is visible.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemType;
import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.RpgEvent;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.UIHelper;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public abstract class Gravepack extends Playable implements ItemsContainer{

	protected GameContext ctx;
	protected ArrayList<ItemView> items = new ArrayList<ItemView>();
    private int gravepackCapacity = 30;
	
	protected ItemManager itemManager;
	private boolean visible = true;
	private int manualRemoved = 0;
	private V2d screenSize = V2d.V0;
	protected Backpack backpack;
    private Button clearButton;
    private V2d position = V2d.V0;
    private int col = 0;
    private int row = 0;

	public Gravepack(GameContext ctx, ItemManager itemManager, Backpack backpack) {
		super(ctx);
        this.ctx = ctx;
        this.itemManager = itemManager;
		this.backpack = backpack;
        clearButton = new Button(ctx, LogicGS.isAlphaOrOmega() ? new TextureInfo(RpgPack.FRAMES, RpgCategory.CLEAR_DROPS) : new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.CLEAR));
        clearButton.setOnClickListener(new OnClickListener(){

			@Override
			public boolean onClick() {
                clear();
                removeAll();
                updateClearButtonPos();
				return true;
			}});
	}
	
	/**
	 * Hook run after the clear button empties the pack; it does nothing here, so subclasses may
	 * override it.
	 */
	protected void removeAll() {
		
	}

    public void setSreenSize(V2d sreenSize) {
        this.screenSize = sreenSize;
        // Re-lays out the first gravepackCapacity items in list order from slot zero, so gaps left
        // by removed items close up.
        col = 0;
        row = 0;
        clearButton.setSize(LogicGS.isAlphaOrOmega() ?  getIconSize() : UIHelper.getScaledIconSize(0.7));
        for (int i = 0; i < items.size() && i < gravepackCapacity; i ++) {
            ItemView item = items.get(i);
            item.resize(getIconSize());
            item.setPosition(getItemPosition());
        }
        updateClearButtonPos();
    }

	private void updateClearButtonPos() {
		if (!visible) {
			return;
		}
        boolean vertical = screenSize.getX() < screenSize.getY();

        if (items.size() > 0) {
			int iconSize = getIconSize().getX();
			if (LogicGS.isAlphaOrOmega()) {
				// In alpha/omega modes the button sits one icon left of the grid's first column
				// (3.5 versus 2.5 icons from the right edge in landscape, 2.5 versus 1.5 in
				// portrait).
				clearButton.setPosition(new V2d(screenSize.getX() - (vertical ? 2.5: 3.5)*iconSize, screenSize.getY() - iconSize*0.5 - position.getY()));
			} else {
	            clearButton.setPosition(new V2d((int)(iconSize * 1.16), screenSize.getY() - iconSize*2));
			}
            // Guards against adding the button a second time when several items arrive.
            if (!ctx.getLayerManager().getUserLayer().getContainedPlayables().contains(clearButton)) {
                ctx.getLayerManager().getUserLayer().addPlayable(clearButton);
            }
        } else {
            ctx.getLayerManager().getUserLayer().remove(clearButton);
        }
	}
	
	public void addItem(int id) {
		addItem(new ItemView(ctx, itemManager.createItemById(id)));
	}

	public V2d getIconSize() {
		return UIHelper.getIconSize();
	}

	protected void addItem(final ItemView item) {
		if (visible) {
			ctx.getLayerManager().getUserLayer().addPlayable(item);
		}
		item.resize(getIconSize());
        col = 0;
        row = 0;
        // Place the item in the first free slot
        for (int i = 0; i < gravepackCapacity; i++) {
            V2d pos = getItemPosition();
            boolean empty = true;
            for (int j = 0; j < items.size(); j++) {
                if (items.get(j).getSpriteModel().getPosition().equals(pos)) {
                    empty = false;
                    break;
                }
            }
            if (empty) {
                item.setPosition(pos);
                break;
            }
        }
		item.setItemContainer(this);
		items.add(item);
		ctx.getTaskExecutor().addTask(this, RpgEvent.gravePackClearEvent, LogicGS.DROP_ITEM_TIME);
		updateClearButtonPos();
	}

    /**
     * Returns the slot at the current col and row and advances the cursor, so consecutive calls
     * walk the grid row by row upward from the bottom of the screen. Example in alpha/omega
     * landscape, screen 1280x720, icon 64, zero offset: x 1120, 1184, 1248 at y 688, then x 1120
     * at y 624.
     */
    private V2d getItemPosition() {
        V2d pos = null;
        int iconSize = getIconSize().getX();
        boolean vertical = screenSize.getX() < screenSize.getY();
        if (LogicGS.isAlphaOrOmega()) {
        	pos = new V2d((int) (screenSize.getX() - (vertical ? 1.5: 2.5)*iconSize) + col*iconSize, screenSize.getY() - iconSize/2 - row * iconSize - position.getY());
        } else {
            pos = new V2d(position.getX() + iconSize/2 + col*iconSize, screenSize.getY() - iconSize/2 - row * iconSize - position.getY());
        }
        
        col ++;
        if (LogicGS.isAlphaOrOmega()) {
	        if (col == (!vertical ? 3 : 2)) {
	        	col = 0;
	        	row ++;
	        }
        } else {
        	// Other modes wrap once the slot just returned lies past the screen width minus about
        	// 3.44 icons.
        	if (pos.getX() > screenSize.getX() - 3*iconSize - iconSize/2.25) {
        		col = 0;
        		row ++;
        	}
        }
        return pos;
    }

	@Override
	public boolean onEvent(Event event) {
		if (event.getEventType() == RpgEvent.GRAVEPACK_CLEAR) {
			if (manualRemoved > 0) {
				manualRemoved--;
				return true;
			}
			if (!items.isEmpty()) {
				// Index 0 is the oldest item, since addItem appends.
				ctx.getLayerManager().getUserLayer().remove(items.remove(0));
				refresh();
				updateClearButtonPos();
			}
			return true;
		}
		return false;
	}

	@Override
	public void itemClicked(ItemView item) {
		// Gold never needs backpack space; any other item needs a free slot and uses one up.
		if (backpack.hasFreeSpace() || item.getItem().getType() == ItemType.GOLD) {		
			if (item.getItem().getType() != ItemType.GOLD) {
				backpack.decreaseFreeSpace();
			}
			items.remove(item);
			ctx.getLayerManager().getUserLayer().remove(item);
			addItemToBackpack(item.getItem().getId());
			// This item's clear task is still pending, so one later clear event must be skipped.
			manualRemoved ++;
			refresh();
			updateClearButtonPos();
		} else {
			ctx.getNotificationsManager().showNotification("BACKPACK_IS_FULL", GS.NOTIFICATION_SHORT_TIME);
		}
	}

	protected abstract void addItemToBackpack(int itemId);

	public void show() {
		for (int i = 0; i < items.size(); i++) {
			ctx.getLayerManager().getUserLayer().addPlayable(items.get(i));
		}
		visible = true;
		updateClearButtonPos();
	}

	public void close() {
		for (int i = 0; i < items.size(); i++) {
			ctx.getLayerManager().getUserLayer().remove(items.get(i));
		}
		ctx.getLayerManager().getUserLayer().remove(clearButton);
		visible = false;
	}

	public void clear() {
		for (int i = 0; i < items.size(); i++) {
			ctx.getLayerManager().getUserLayer().remove(items.get(i));
			// Each cleared item still has a task pending, so each one adds to manualRemoved.
			manualRemoved ++;
		}
		items.clear();
	}

	/**
	 * Item ids in list order, oldest first.
	 */
	public ArrayList<Integer> getAllItems() {
		ArrayList<Integer> allItems = new ArrayList<Integer>();
		for (int i = 0; i < items.size(); i++) {
			allItems.add(items.get(i).getItem().getId());
		}
		return allItems;
	}

	public void setPosition(V2d pos) {
        position = pos;
        // The offset shifts every slot, so the grid is laid out again at the current screen size.
        setSreenSize(ctx.getLayerManager().getScreenSize());
	}


	public void refresh() {
		// Re-lays out only when the newest item's y is exactly 0; otherwise positions stay as they
		// are.
		if (items.size() > 0 && items.get(items.size() - 1).getSpriteModel().getPosition().getY() == 0) {
			setSreenSize(ctx.getLayerManager().getScreenSize());
		}
	}
	
}
