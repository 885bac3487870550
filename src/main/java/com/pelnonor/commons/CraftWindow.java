/*
 * Shows a paged list of craft recipes over a full-screen backdrop, one row per recipe: the result
 * item, an arrow with its chance, then each ingredient with its count. The public show stores the
 * recipes and page and reads the screen size once, then the private show builds every UI piece on
 * the user layer. nextPage and prevPage change the page and call refresh, which hides everything
 * and rebuilds it. Clicking a result goes to itemClicked, whose craft button calls the subclass's
 * craftItem. Clicking an ingredient only opens a description.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.CraftedItem;
import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemHelper;
import com.pelnonor.logic.ItemManager;
import com.pelnonor.logic.WeaponType;
import com.solsadex.game.GameContext;
import com.solsadex.game.UIHelper;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.Map;

public abstract class CraftWindow implements ItemsContainer {

    /**
     * Reassigned by each private show call: 5 rows when the screen is wider than tall, otherwise
     * 8, so it also sets the icon size.
     */
    private int ITEMS_PER_PAGE = 8;

    private GameContext ctx;
    private boolean visible;
    protected ItemManager itemManager;
    private Icon shadow;
    private UIWindowListener uiWindowListener;
    private WeaponType weaponType;
    private Button craftButton;
    /**
     * Every view made by addItem is tracked here so that hide can take each one off the layer and
     * then clear the list.
     */
    private ArrayList<ItemView> items = new ArrayList<>();
    private Button nextButton;
    private Button prevButton;
    private int page = 0;
    private V2d screenSize;

    protected int level;
    protected ArrayList<CraftedItem> craftedItems;

    public CraftWindow(GameContext ctx, ItemManager itemManager, UIWindowListener uiWindowListener, WeaponType weaponType, int level) {
        this.ctx = ctx;
        this.itemManager = itemManager;
        this.uiWindowListener = uiWindowListener;
        this.weaponType = weaponType;
        this.level = level;
    }

    public void show(ArrayList<CraftedItem> craftedItems, ArrayList<Integer> backpackItems, int page) {
        uiWindowListener.onWindowOpened();
        visible = true;
        this.craftedItems = craftedItems;
        this.page = page;

        screenSize = ctx.getLayerManager().getScreenSize();

        show();
    }

    private void show() {
        // A square screen is not wider than tall, so it gets 8 rows.
        if (screenSize.getX() > screenSize.getY()) {
            ITEMS_PER_PAGE = 5;
        } else {
            ITEMS_PER_PAGE = 8;
        }

        // The extra slot holds the page buttons at y = iconSize / 2, at the far end from row 0.
        // For example, a portrait height of 800 gives 800 / 9 = 88.
        int iconSize = screenSize.getY() / (ITEMS_PER_PAGE + 1);

        V2d pos = V2d.div(screenSize, 2);
        shadow = new Icon(ctx, new TextureInfo(RpgPack.BACKPACK, 0), pos, V2d.add(screenSize, 4), false);
        shadow.getSpriteModel().setRequestedSize(V2d.add(screenSize, 4));

        ctx.getLayerManager().getUserLayer().addPlayable(shadow);

        nextButton = new Button(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.NEXT_PAGE));
        prevButton = new Button(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.PREVIOUS_PAGE));

        // Prev sits in column 1 and next in column 2, both in the spare row.
        nextButton.setPosition(new V2d(2 * iconSize, iconSize / 2));
        prevButton.setPosition(new V2d(iconSize, iconSize / 2));
        nextButton.setSize(new V2d(iconSize));
        prevButton.setSize(new V2d(iconSize));

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick() {
                nextPage();
                return true;
            }
        });

        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick() {
                prevPage();
                return true;
            }
        });

        // Prev is added only past the first page, and next only before the last page.
        if (page > 0) {
            ctx.getLayerManager().getUserLayer().addPlayable(prevButton);
        }

        // For example, 11 recipes at 5 per page give ceil(2.2) - 1 = 2, so pages 0 to 2 exist. An
        // empty list gives -1, so next is never shown.
        int lastPage = (int) Math.ceil(((float) craftedItems.size()) / ITEMS_PER_PAGE) - 1;

        if (page < lastPage) {
            ctx.getLayerManager().getUserLayer().addPlayable(nextButton);
        }

        int row = 0;
        int col = 0;

        // Indices run from the page's first recipe up to the first index of the next page. For
        // example, page 1 at 5 per page covers indices 5 to 9.
        for (int i = ITEMS_PER_PAGE * page; i < craftedItems.size(); ++i) {
            if (i == ITEMS_PER_PAGE * (page + 1)) {
                break;
            }

            CraftedItem craftedItem = craftedItems.get(i);
            // A count of 0 marks the result, so addItem sends its clicks to this window's
            // itemClicked.
            ItemView craftedItemView = addItem(craftedItem.id, 0, screenSize, col, row, iconSize);

            Icon arrowIcon = new Icon(ctx, new TextureInfo(RpgPack.UI_CONTROLLS, RpgCategory.ARROW_LEFT),
                    new V2d(iconSize, 0), false);
            arrowIcon.getSpriteModel().setRequestedSize(new V2d(iconSize));

            // Chance is read in tenths of a percent. Above 9 it shows chance / 10 with '%' in
            // black, so 255 shows 25% because integer division drops the rest. Otherwise it shows
            // the raw value with '‰' in red, so 7 shows 7‰.
            boolean percentage = craftedItem.chance > 9;

            com.solsadex.game.model.ui.Number chanceNumber = new com.solsadex.game.model.ui.Number(ctx, new V2d(iconSize, 0),
                    percentage ? craftedItem.chance / 10 : craftedItem.chance,
                    percentage ? FontType.BLACK : FontType.RED,
                    iconSize / 3, TextAlign.CENTER,
                    percentage ? '%' : '‰');

            craftedItemView.getContainedPlayables().add(arrowIcon);
            craftedItemView.getContainedPlayables().add(chanceNumber);

            // The result is in column 0. This increment and the one inside the loop put the first
            // ingredient in column 2, leaving column 1 for the arrow.
            col++;

            for (Map.Entry<Integer, Integer> entry : craftedItem.elements.entrySet()) {
                int itemId = entry.getKey();
                int count = entry.getValue();
                col++;
                addItem(itemId, count, screenSize, col, row, iconSize);
            }


            col = 0;
            row++;
        }
    }

    /**
     * No lower bound is checked here. It relies on show adding the prev button only when page > 0.
     */
    protected void prevPage() {
        page--;
        refresh();
    }

    /**
     * Hide must run first so the old views leave the layer and items is emptied before show adds
     * and tracks the new ones.
     */
    private void refresh() {
        hide();
        show();
    }

    private void hide() {
        ctx.getLayerManager().getUserLayer().remove(shadow);
        ctx.getLayerManager().getUserLayer().remove(craftButton);
        ctx.getLayerManager().getUserLayer().remove(nextButton);
        ctx.getLayerManager().getUserLayer().remove(prevButton);

        for (int i = 0; i < items.size(); ++i) {
            ctx.getLayerManager().getUserLayer().remove(items.get(i));
        }
        items.clear();
    }

    protected void nextPage() {
        page++;
        refresh();
    }

    private ItemView addItem(int itemId, int count, V2d screenSize, int col, int row, int iconSize) {
        // For example, with iconSize 88, col 2, row 1 and height 800: x = 176 + 44 = 220 and y =
        // 800 - 88 - 44 = 668.
        V2d itemPos = new V2d(col * iconSize + iconSize / 2, screenSize.getY() - row * iconSize - iconSize / 2);
        Item item = itemManager.createItemById(itemId);
        final ItemView itemView = new ItemView(ctx, item);
        items.add(itemView);
        itemView.resize(new V2d(iconSize));
        itemView.setPosition(itemPos);
        // A positive count marks an ingredient: setPrice shows the count, and a click only opens a
        // description.
        if (count > 0) {
            itemView.setPrice(count);
            itemView.setItemContainer(new ItemsContainer() {
                @Override
                public void itemClicked(ItemView item) {
                    new ItemDescription(ctx, itemManager, itemView, true, true, true);
                }
            });
        } else {
            itemView.setItemContainer(this);
        }
        ctx.getLayerManager().getUserLayer().addPlayable(itemView);
        return itemView;
    }

    protected abstract void craftItem(int itemId);

    /**
     * Hides the UI before notifying the listener, which mirrors the onWindowOpened call in show.
     */
    public void close() {
        visible = false;
        hide();
        uiWindowListener.onWindowClosed();
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void itemClicked(final ItemView itemView) {
        Item item = itemView.getItem();
        final ItemDescription itemDescription = new ItemDescription(ctx, itemManager, itemView, ItemHelper.isForCharacterClass(weaponType, item), true, true);
        craftButton = new Button(ctx, new TextureInfo(RpgPack.ACTION_BUTTONS, RpgCategory.CRAFT_ITEM));
        craftButton.setSize(UIHelper.getIconSize());
        craftButton.setOnClickListener(new OnClickListener() {
			@Override
			public boolean onClick() {
				// Crafts using the id read from the view at click time, then closes the
				// description.
				int craftItemId = itemView.getItem().getId();
				craftItem(craftItemId);
				itemDescription.close();
				return true;
			}
		});
        itemDescription.addButton(craftButton, 1);
    }

}
