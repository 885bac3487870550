/*
 * Base for full-screen item windows: lays out item slots in a grid on the user layer, records
 * every playable it adds so clear can take them all down, and pages long item lists. The
 * constructor picks grid size and slot size from screen orientation and from
 * LogicGS.isAlphaOrOmega, then centres the grid with marginX and marginY. setStorageItems draws
 * one storage, keyed by startRow, at its current page, placing slots with the shared row/col
 * cursor that getNextItemPos advances. Page index, full item ids, prices and empty-slot counts are
 * kept per startRow so page buttons can redraw a storage later. Subclasses react to clicks by
 * overriding itemClicked.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.ItemType;
import com.pelnonor.logic.LogicGS;
import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.model.ui.TextButton;
import com.solsadex.game.model.ui.TextLabel;
import com.solsadex.game.model.ui.TextWidget;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class GameWindow {

	/**
	 * Slots drawn per page; the alpha/omega layout replaces 20 with 15 in portrait or 12 in
	 * landscape.
	 */
	protected int ITEMS_PER_PAGE = 20;
	protected ItemManager itemManager;
	/**
	 * Every playable passed to add, so clear removes exactly these from the user layer.
	 */
	private ArrayList<Playable> icons = new ArrayList<Playable>();
	/**
	 * Item views currently drawn for each storage, keyed by startRow, removed before that storage
	 * is redrawn.
	 */
	private HashMap<Integer, ArrayList<ItemView>> storageItems = new HashMap<Integer, ArrayList<ItemView>>();
	
	protected GameContext ctx;
	protected UIWindowListener uiWindowListener;
	protected V2d screenSize;
	protected int slotSize;
	
	private boolean vertical;
	/**
	 * Grid cursor shared by getNextItemPos, setStorageItems and addSpace; setStorageItems resets
	 * it for each storage.
	 */
	protected int row = 0;
	protected int col = 0;
	private int margin = 0;
	private int marginX = 0;
	private int marginY = 0;
	private int xNumIcons;
	private int yNumIcons;
	/**
	 * Zero-based current page for each storage.
	 */
	private HashMap<Integer, Integer> page = new HashMap<Integer, Integer>();
	private HashMap<Integer, TextWidget> pageButtons = new HashMap<Integer, TextWidget>();
	/**
	 * emptySlots as first passed for each storage, replayed when a page button redraws it.
	 */
	private HashMap<Integer, Integer> allEmptySlots = new HashMap<Integer, Integer>();
	protected Backpack backpack;
	
	protected HashMap<Integer, ArrayList<Integer>> itemIds = new HashMap<Integer, ArrayList<Integer>>();
	protected HashMap<Integer, ArrayList<Integer>> pricesByRow = new HashMap<Integer, ArrayList<Integer>>();
	/**
	 * Row for the separator between storages; -1 until the first setStorageItems call fixes it.
	 */
	private int spaceRow = -1;
	private Icon itemsGrid1;
	private Icon itemsGrid2;
	
	protected GameWindow(GameContext ctx, UIWindowListener uiWindowListener, ItemManager itemManager, Backpack backpack){
		this.ctx = ctx;
		this.uiWindowListener = uiWindowListener;
		this.itemManager = itemManager;
		this.backpack = backpack;
		screenSize = ctx.getLayerManager().getScreenSize(); 
		uiWindowListener.onWindowOpened();
		// Portrait when the screen is narrower than it is tall.
		vertical = screenSize.getX() < screenSize.getY(); 
		margin = uiWindowListener.getMargin();
		
		if(LogicGS.isAlphaOrOmega()){
			xNumIcons = vertical ? 5 : 3;
			yNumIcons = vertical ? 7 : 4;
			if(vertical){
				ITEMS_PER_PAGE = 15;
				// Fits 7.3 slots into the height below the margin, capped so 5.1 slots fit across:
				// at 1080x1920 with margin 100, 1820/7.3 gives 249 but 1080/5.1 gives 211, so
				// slotSize is 211.
				slotSize = (int) ((screenSize.getY() - margin)/7.3);
				if(screenSize.getX()/5.1 < slotSize){
					slotSize = (int) (screenSize.getX()/5.1);
				}
			}
			else{
				ITEMS_PER_PAGE = 12;
				// Landscape fits 8.1 slots across, capped so 4.7 fit into the height below the
				// margin.
				slotSize = (int) (screenSize.getX()/8.1);
				if((screenSize.getY() - margin)/4.7 < slotSize){
					slotSize = (int) ((screenSize.getY() - margin)/4.7);
				}
			}
		}
		else{
			xNumIcons = vertical ? 5 : 10;
			yNumIcons = vertical ? 9 : 5;
			
			// Square slots take the smaller cell size: 1920x1080 landscape gives 192 across and
			// 216 down, so 192.
			int slotX = screenSize.getX() / xNumIcons;
			int slotY = screenSize.getY() / yNumIcons;
			if(slotX < slotY){
				slotSize = slotX;
			}
			else{
				slotSize = slotY;
			}
		}
		// Leftover space is split evenly on both sides: in that example marginX is 0 and marginY
		// is (1080 - 960) / 2 = 60.
		marginX = (screenSize.getX() - xNumIcons * slotSize)/2;
		marginY = (screenSize.getY() - yNumIcons * slotSize)/2;
		  
		if(LogicGS.isAlphaOrOmega()){
			marginY += margin;//center 
		}
	}
	
	protected void add(Playable icon){
		ctx.getLayerManager().getUserLayer().addPlayable(icon);
		icons.add(icon);
	}
	
	public void close(){
		clear();
		uiWindowListener.onWindowClosed();
	}
	
	public void clear(){
		for(int i = 0; i < icons.size(); i++){
			ctx.getLayerManager().getUserLayer().remove(icons.get(i));
		}
		icons.clear();		
	}
	
	protected void addBackground(){
		if(LogicGS.isAlphaOrOmega()){
			Icon background = new Icon(ctx, new TextureInfo(RpgPack.BACKGROUND), V2d.V0, false);
			background.getSpriteModel().setRequestedSize(new V2d(screenSize.getX(), screenSize.getY() - margin));
			background.setPosition(new V2d(screenSize.getX() / 2, screenSize.getY() / 2 - margin/2));
			add(background);
			// The grid image is 64 px wide, so scaling by slotSize/64 makes one image cell match
			// one slot.
			double scale = slotSize / 64.0;//image width
			
			itemsGrid1 = new Icon(ctx, new TextureInfo(vertical ? RpgPack.ITEMS_GRID_H : RpgPack.ITEMS_GRID_V), V2d.V0, false);
			itemsGrid1.getSpriteModel().scale(scale);
			itemsGrid2 = new Icon(ctx, new TextureInfo(vertical ? RpgPack.ITEMS_GRID_H : RpgPack.ITEMS_GRID_V), V2d.V0, false);
			itemsGrid2.getSpriteModel().scale(scale);

			// Portrait stacks the two grids four slots apart; landscape puts them side by side,
			// 2.2 slots either side of centre.
			if(vertical){
				itemsGrid1.setPosition(new V2d(screenSize.getX() / 2, (int)(screenSize.getY()-margin - slotSize * 1.7)));
				itemsGrid2.setPosition(new V2d(screenSize.getX() / 2, (int)(screenSize.getY()-margin - slotSize * 1.7 - slotSize * 4)));
			}
			else{
				itemsGrid1.setPosition(new V2d(screenSize.getX() / 2 - slotSize * 2.2, (int)(screenSize.getY()-margin - slotSize*2.1)));
				itemsGrid2.setPosition(new V2d(screenSize.getX() / 2 + slotSize * 2.2,(int) (screenSize.getY()-margin - slotSize*2.1)));
			}
		}
		else{
			V2d center = V2d.div(screenSize, 2);
			// Backpack texture stretched 4 px beyond the screen size.
			Icon shadow = new Icon(ctx, new TextureInfo(RpgPack.BACKPACK), center, V2d.add(screenSize, 4), false);
			shadow.getSpriteModel().setRequestedSize(V2d.add(screenSize, 4));
			add(shadow);
		}
	}
	
	/**
	 * Returns the centre of the slot under the cursor, then advances col, wrapping to the next row
	 * once col reaches xNumIcons.
	 */
	protected V2d getNextItemPos(int startRow){
		if(col == xNumIcons){
			col = 0;
			row++;
		}
		V2d pos = null;
		
		if(LogicGS.isAlphaOrOmega()){
			if(vertical){
				pos = new V2d(col * slotSize + slotSize/2 + marginX, (int)(screenSize.getY() - margin - slotSize*0.7 - slotSize * row));
			}
			else{
				// Landscape alpha/omega wraps row back to 0; a non-zero startRow starts its
				// columns 1.18 slots right of centre, startRow 0 starts 3.25 slots left of it.
				if(row == yNumIcons){
					row = 0;
				}
				pos = new V2d(screenSize.getX()/2 - slotSize * (startRow != 0 ? -1.18 : 3.25) + col * slotSize, (int) (screenSize.getY() - margin - slotSize*0.6 - slotSize * row));
			}
		}
		else{
			// Rows count down from the top of the screen, so row 0 is the top row inside marginY.
			pos = new V2d(col * slotSize + slotSize/2 + marginX, screenSize.getY() - slotSize*row - slotSize/2 - marginY);			
		}
		
		col++;
		
		return pos;
	}
	

	protected void setStorageItems(ArrayList<Integer> allItems, ArrayList<Integer> prices, int startRow, int emptySlots, boolean backpack){
		// Page-button frame 12 of UI_CONTROLLS for the backpack, 13 otherwise.
		setStorageItems(allItems, prices, startRow, emptySlots, new TextureInfo(RpgPack.UI_CONTROLLS, backpack ? 12 : 13));
	}
	
	protected void setStorageItems(ArrayList<Integer> allItems, ArrayList<Integer> prices, int startRow, int emptySlots, TextureInfo pageIcon){
		// A storage seen for the first time starts at page 0; the first storage adds the first
		// grid image and the second adds the second.
		if(!page.containsKey(startRow)){
			page.put(startRow, 0);
		}
		if(page.size() == 1){
			if(itemsGrid1 != null && !icons.contains(itemsGrid1)){
				add(itemsGrid1);
			}
		}
		else if (page.size() == 2) {
			if(itemsGrid2 != null && !icons.contains(itemsGrid2)){
				add(itemsGrid2);
			}
		}
		
		allEmptySlots.put(startRow, emptySlots);
		ArrayList<Integer> items = null;
		ArrayList<Integer> currentPrices = null;
		
		// Takes the current page's slice: 45 items at 20 per page on page 2 gives indices 40 to
		// 44. Prices are sliced with the same indices, so a non-null prices list must be at least
		// as long as allItems.
		if(allItems.size() > ITEMS_PER_PAGE){
			items = new ArrayList<Integer>();
			if(prices != null){
				currentPrices = new ArrayList<Integer>();
			}
			for(int i = page.get(startRow) * ITEMS_PER_PAGE; i < allItems.size() && i < (page.get(startRow) + 1) * ITEMS_PER_PAGE; i++){
				items.add(allItems.get(i));
				if(prices != null){
					currentPrices.add(prices.get(i));
				}
			}
		}
		else{
			items = allItems;
			currentPrices = prices;
		}
		
		// Removes this storage's previous views from the layer and from icons before drawing the
		// new page.
		if(storageItems.containsKey(startRow)){
			for(int i = 0; i < storageItems.get(startRow).size(); i++){
				ctx.getLayerManager().getUserLayer().remove(storageItems.get(startRow).get(i));
				icons.remove(storageItems.get(startRow).get(i));
			}
			storageItems.get(startRow).clear();
		}
		else{
			storageItems.put(startRow, new ArrayList<ItemView>());
		}
		
		// The full lists, not the slice, are stored so page buttons can slice them again.
		itemIds.put(startRow, allItems);
		pricesByRow.put(startRow, prices);
		
		// Landscape alpha/omega storages sit side by side, so each starts at row 0; otherwise
		// storages stack from startRow down.
		row = LogicGS.isAlphaOrOmega() && !vertical ? 0 : startRow;
		col = 0;
		// -1 means fill the page: in alpha/omega the rest of the page counts as empty slots,
		// otherwise none.
		if(emptySlots == -1){
			if(LogicGS.isAlphaOrOmega()){
				emptySlots = ITEMS_PER_PAGE - items.size();
			}
			else{
				emptySlots = 0;
			}
		}
		// Alpha/omega draws only items here; the other layout appends emptySlots EmptyItem views
		// after them, both capped at one page.
		for(int i = 0; i < items.size() + (LogicGS.isAlphaOrOmega() ? 0 : emptySlots) && i < ITEMS_PER_PAGE; i++){
			V2d pos = getNextItemPos(startRow);
			ItemView itemView = i < items.size() ? new ItemView(ctx, itemManager.createItemById(items.get(i)), !LogicGS.isAlphaOrOmega()) : new EmptyItem(ctx);
			itemView.setPosition(pos);
			itemView.resize(new V2d(slotSize));
			// Only non-empty slots get a price and a click handler; price index i lines up with
			// the slice index.
			if(itemView.getItem().getType() != ItemType.EMPTY){
				if(currentPrices != null){
					itemView.setPrice(currentPrices.get(i));
				}
				itemView.setItemContainer(new ItemsContainer() {
					
					@Override
					public void itemClicked(ItemView item) {
						GameWindow.this.itemClicked(itemView, startRow);
					}
				});
			}
			add(itemView);
			storageItems.get(startRow).add(itemView);
		}
		
		if(LogicGS.isAlphaOrOmega()){
			L.d(this, "items = " + items.size() + " empty = " + emptySlots + " items_per_page = " + ITEMS_PER_PAGE);
			// Alpha/omega leaves emptySlots positions blank, then fills the rest of the page with
			// EmptyItem views: 12 per page with 5 items and 3 empty skips 3 slots and draws 4
			// placeholders.
			if(items.size() + emptySlots < ITEMS_PER_PAGE){
				int spaceUnavailable = ITEMS_PER_PAGE - (items.size() + emptySlots); 
				for(int i = 0; i < emptySlots; i++){
					//empty slots
					getNextItemPos(startRow);
				}
				for(int i = 0; i < spaceUnavailable; i++){
					V2d pos = getNextItemPos(startRow);
					ItemView itemView = new EmptyItem(ctx);
					itemView.setPosition(pos);
					itemView.resize(new V2d(slotSize));
					add(itemView);
					storageItems.get(startRow).add(itemView);
				}
			}
		}
		
		col = 0;
		
		
		// The first storage fixes the separator row for the window: row 3 in portrait or 0 in
		// landscape alpha/omega, otherwise the row after its last slot.
		if(spaceRow == -1){
			if(LogicGS.isAlphaOrOmega()){
				spaceRow = vertical ? 3 : 0;
			}
			else{
				spaceRow = row + 1;
			}
		}
		
		
		// Page buttons appear only for storages larger than one page; otherwise the page resets to
		// 0 and any existing label is refreshed.
		if(allItems.size() > ITEMS_PER_PAGE){
			addPageButton(startRow, pageIcon);
		}
		else{
			page.put(startRow, 0);
			updatePageButton(startRow);
		}
	}	
	
	/**
	 * Empty by default; subclasses override it to handle a click on an item in the storage keyed
	 * by storageId.
	 */
	public void itemClicked(ItemView item, int storageId){
		
	}

	/**
	 * Places the optional icon on the separator row and returns the startRow for the next storage:
	 * 1 in landscape alpha/omega, otherwise the row after the cursor's row.
	 */
	protected int addSpace(Icon icon, int startRow) {
		row = spaceRow;
		if(icon != null){			
			V2d pos = getNextItemPos(startRow);
			if(LogicGS.isAlphaOrOmega()){
				pos.setX((int) (screenSize.getX()/2 - slotSize * 0.5));//center arrow
				if(!vertical){
					pos.setY((int) (screenSize.getY() - margin - slotSize*4.3));
				}
			}
			icon.setPosition(pos);
			add(icon);
		}
		if(LogicGS.isAlphaOrOmega() && !vertical){
			return 1;
		}
		return ++row;
	}
	
	
	/**
	 * Buttons are built once per storage; later calls leave the existing ones in place.
	 */
	private void addPageButton(int startRow, TextureInfo pageIcon){
		
		if(LogicGS.isAlphaOrOmega()){
			if(!pageButtons.containsKey(startRow)){
				Button prevPage = new Button(ctx, new TextureInfo(RpgPack.ARROWS, 11));
				Button nextPage = new Button(ctx, new TextureInfo(RpgPack.ARROWS, 9));
				// Zero-based last page: 45 items at 20 per page gives ceil(2.25) - 1 = 2, shown as
				// 1/3.
				final int lastPage = (int) (Math.ceil((float)itemIds.get(startRow).size() / ITEMS_PER_PAGE)  - 1);
				String pageStr = (page.get(startRow) + 1) + "/" + (lastPage + 1);
				TextInfo info = new TextInfo(pageStr, (int)(slotSize * .3), LogicGS.getDefaultFontColor(), LogicGS.getDefaultBoldFont(), TextAlign.CENTER, 0, true);
				TextLabel pageLabel = new TextLabel(ctx, info, V2d.V0);
				nextPage.getSpriteModel().setRequestedSize(new V2d((int)(slotSize * .4)));
				prevPage.getSpriteModel().setRequestedSize(new V2d((int)(slotSize * .4)));
				pageButtons.put(startRow, pageLabel);
				
				int yPos = 0;
				int xPos = 0;
				if(vertical){
					if(startRow == 0){
						yPos = (int) (screenSize.getY() - margin - slotSize*.7 - slotSize * spaceRow + slotSize * .3);
						xPos = (int) (screenSize.getX()/2 - slotSize * 1.2);
					}
					else{
						yPos = (int) (screenSize.getY() - margin - slotSize*.7 - slotSize * spaceRow - slotSize * .3);
						xPos = (int) (screenSize.getX()/2 + slotSize * 2.2);
					}
				}
				else{
					yPos = (int) (screenSize.getY() - margin - slotSize*4.3);
					if(startRow == 0){
						xPos = (int) (screenSize.getX()/2 - slotSize * 1.7);
					}
					else{
						xPos = (int) (screenSize.getX()/2 + slotSize * 2.7);
					}
				}
				
				nextPage.setPosition(new V2d(xPos, yPos));
				// The page label sits 0.45 slot left of the next arrow and the previous arrow one
				// slot left of it.
				pageLabel.getSpriteModel().setPosition(V2d.add(nextPage.getSpriteModel().getPosition(), (int)(-slotSize * .45), 0));
				prevPage.setPosition(V2d.add(nextPage.getSpriteModel().getPosition(), -slotSize, 0));
				add(prevPage);
				add(pageLabel);
				add(nextPage);
				
				prevPage.setOnClickListener(new OnClickListener() {
					
					@Override
					public boolean onClick() {
						// Previous stops at page 0 and next stops at the last page, so neither
						// wraps; a null pageIcon is fine because the buttons already exist.
						if(page.get(startRow) > 0){
							page.put(startRow, page.get(startRow) - 1);
						}
						setStorageItems(itemIds.get(startRow), pricesByRow.get(startRow), startRow, allEmptySlots.get(startRow), null);
						updatePageButton(startRow);
						return true;
					}
				});
				
				nextPage.setOnClickListener(new OnClickListener() {
					
					@Override
					public boolean onClick() {
						if(page.get(startRow) + 1 < Math.ceil((float)itemIds.get(startRow).size() / ITEMS_PER_PAGE)){
							page.put(startRow, page.get(startRow) + 1);
						}
						setStorageItems(itemIds.get(startRow), pricesByRow.get(startRow), startRow, allEmptySlots.get(startRow), null);
						updatePageButton(startRow);
						return true;
					}
				});
			}
		}
		else{
			
			if(!pageButtons.containsKey(startRow)){
				// The other layout uses one button that cycles pages, wrapping from the last page
				// back to 0.
				TextButton nextButton = new TextButton(ctx, pageIcon, new TextInfo("", slotSize / 3, FontType.WHITE.color));
				pageButtons.put(startRow, nextButton);
				nextButton.setSize(new V2d((int)(slotSize * .8)));
				int yPos = screenSize.getY() - slotSize * spaceRow - slotSize/2 - marginY;
				// Each further storage's button sits 0.8 slot further left, since pageButtons
				// grows by one per storage.
				nextButton.setPosition(new V2d(screenSize.getX() - marginX + slotSize * .4 - slotSize * .8 * pageButtons.size(), yPos));
				add(nextButton);
				nextButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public boolean onClick() {
						int currentPage = page.get(startRow);
						int lastPage = (int) (Math.ceil((float)itemIds.get(startRow).size() / ITEMS_PER_PAGE)  - 1);
						if (currentPage >= lastPage) {
							page.put(startRow, 0);
						} else {
							page.put(startRow, currentPage + 1);
						}
						updatePageButton(startRow);
						setStorageItems(itemIds.get(startRow), pricesByRow.get(startRow), startRow, allEmptySlots.get(startRow), null);
						return true;
					}
				});
			}
			updatePageButton(startRow);
		}
		
	}
	
	private void updatePageButton(int startRow){
		if(pageButtons.containsKey(startRow)){
			// Rebuilds the page label from the stored item count for this storage.
			int lastPage = (int) (Math.ceil((float)itemIds.get(startRow).size() / ITEMS_PER_PAGE)  - 1);
			String label = (page.get(startRow) + 1) + "/" + (lastPage + 1);
			pageButtons.get(startRow).setText(label);
		}
	}
}
