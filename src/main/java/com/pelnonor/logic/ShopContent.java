/*
 * Loads a shop's stock and prices from an asset file and keeps each shop in a static cache keyed
 * by shop id. It then decides which backpack items the shop will buy and at what price. getShop
 * reads three lines: the sell ratio with per-item or per-category overrides, the buy ratio with
 * the same overrides, and the stock list. For market shops, bought and sold change the shared
 * items list and rewrite the shop file under assets/shops. All prices pass through roundPrice.
 */
package com.pelnonor.logic;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Entity;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Instances live in the static cache, so the items and prices lists are shared by every caller
 * that asks for the same shop id.
 */
public class ShopContent {
  private float priceSellRatio;
  private float priceBuyRatio;
  private ArrayList<Integer> items;
  private ArrayList<Integer> prices;
  private boolean magic;
  private HashSet<ItemType> itemTypes;
  private boolean market;
  private String shopId;
  /**
   * Keys are either a positive item id, for a per-item ratio, or a negated ItemType ordinal, for a
   * per-category ratio.
   */
  private HashMap<Integer, Float> buyCategoryRatio;

  /**
   * This code only adds entries to the cache and never removes them, so a shop's state lasts for
   * the whole process.
   */
  private static HashMap<String, ShopContent> shops = new HashMap<String, ShopContent>();

  public ShopContent(float priceSellRatio, float priceBuyRatio, ArrayList<Integer> items, boolean magic, HashSet<ItemType> itemTypes, boolean market,
                     String shopId, ArrayList<Integer> prices, HashMap<Integer, Float> buyCategoryRatio) {
    this.priceSellRatio = priceSellRatio;
    this.priceBuyRatio = priceBuyRatio;
    this.items = items;
    this.magic = magic;
    this.itemTypes = itemTypes;
    this.market = market;
    this.shopId = shopId;
    this.prices = prices;
    this.buyCategoryRatio = buyCategoryRatio;
  }

  public float getSellRatio() {
    return priceSellRatio;
  }

  public float getBuyRatio() {
    return priceBuyRatio;
  }

  public boolean isMarket() {
    return market;
  }

  /**
   * Builds a fresh Item for each backpack id and returns parallel id and price lists, with one
   * entry per accepted slot, so duplicate backpack ids give duplicate entries. Only the first
   * matching mode applies: the global alpha/omega ratio mode, then market, then type-restricted.
   */
  public ItemsAndPrices getBuyItems(ArrayList<Integer> backpackItemIds, ItemManager itemManager, ArrayList<Integer> availablePerks) {
    ItemsAndPrices itemsAndPrices = new ItemsAndPrices();
    itemsAndPrices.items = new ArrayList<Integer>();
    itemsAndPrices.prices = new ArrayList<Integer>();
    int price = 0;
    for (int i = 0; i < backpackItemIds.size(); i++) {
      Item item = itemManager.createItemById(backpackItemIds.get(i));
      if (LogicGS.isAlphaOrOmega()) { 
        float ratio = 0;
        // Lookup order is item id, then category, then the shop's default ratio if it is positive;
        // if ratio stays 0 the item is not bought.
        if (buyCategoryRatio.containsKey(item.getId())) {
          // item depend price
          ratio = buyCategoryRatio.get(item.getId());
        } else if (buyCategoryRatio.containsKey(-item.getType().ordinal())) {
          // category depend price
          ratio = buyCategoryRatio.get(-item.getType().ordinal());
        } else if (priceBuyRatio > 0) {
          ratio = priceBuyRatio;
        }
        if (ratio > 0) {
          // Perk 62 adds 0.1 to the ratio, e.g. 0.5 becomes 0.6, so an item priced 1000 fetches
          // 600 instead of 500.
          if(availablePerks.contains( 62 )){
            ratio += 0.1;
          }
          if (item.hasParam(ItemParam.PRICE)) {
            price = roundPrice(item.getParam(ItemParam.PRICE) * ratio);
            itemsAndPrices.items.add(new Integer(item.getId()));
            itemsAndPrices.prices.add(new Integer(price));
          }
        }

      } else if (market) {
        if (item.hasParam(ItemParam.PRICE)) {
          // The frequency counts the current stock only, not entries added earlier in this loop.
          // With 2 copies in stock, two identical backpack items both pass.
          if (Collections.frequency(items, item.getId()) < 3) { // maximum count of items that shop can buy
            itemsAndPrices.items.add(new Integer(item.getId()));
            price = roundPrice(item.getParam(ItemParam.PRICE) * priceBuyRatio);
            itemsAndPrices.prices.add(price);
          }
        }
      } else if (itemTypes.contains(item.getType())) {
        if (item.hasParam(ItemParam.PRICE)) {
          if (!magic || item.hasParam(ItemParam.MANA)) { // for magic shops we are interesting only in magic items
            itemsAndPrices.items.add(new Integer(item.getId()));
            price = roundPrice(item.getParam(ItemParam.PRICE) * priceBuyRatio);
            itemsAndPrices.prices.add(price);
          }
        }
      }
    }
    return itemsAndPrices;
  }

  /**
   * A non-market shop returns the stock list itself, repeats included. A market shop collapses
   * duplicates through a HashSet, which does not keep order.
   */
  public ArrayList<Integer> getSellItems() {
    if (!market) {
      return items;
    }
    HashSet<Integer> uniqueItems = new HashSet<Integer>(items);
    return new ArrayList<Integer>(uniqueItems);
  }

  /**
   * Removes the first occurrence from both lists at the same index so they stay aligned. An
   * unknown id changes nothing but still triggers a save.
   */
  public void bought(Integer itemId) {
    if (market) {
      int idx = items.indexOf(itemId);
      if (idx >= 0) {
        items.remove(idx);
        prices.remove(idx);
      }
      saveContent();
    }
  }

  public void sold(Integer itemId) {
    if (market) {
      items.add(itemId);
      saveContent();
    }
  }

  /**
   * Writes the sell ratio, the buy ratio, then a line holding "market" followed by the stock ids.
   * This is the three-line layout getShop parses.
   */
  private void saveContent() {
    PrintWriter out = null;
    try {
      out = new PrintWriter(new BufferedWriter(new FileWriter("assets/shops/" + shopId)));
      out.println(priceSellRatio);
      out.println(priceBuyRatio);
      out.print("market");
      for (int i = 0; i < items.size(); i++){
        out.print(" " + items.get(i));
      }
    } catch (IOException e) {
      // saving is best effort
    } finally {
      IOUtil.closeQuietly(out);
    }
  }

  /**
   * Truncates toward zero, then rounds down to whole millions above 999999 or to whole thousands
   * above 9999. For example, 12345.7 becomes 12000, 2500000 becomes 2000000, and 9999 stays 9999.
   */
  public static int roundPrice(float f) {
    int i = (int) f;
    if (i > 999999){
      i = i / 1000000;
      i = i*1000000;
    } else if (i > 9999){
      i = i / 1000;
      i = i*1000;
    }
    return i;
  }

  public static ShopContent get(Entity shop, ItemManager itemManager, GameContext ctx, ArrayList<Integer> availablePerks) {
    // The id is the level name joined with the entity's x and y by dots. It also names the file
    // under shops/.
    String shopId = ctx.getGameController().getCurrentLevelName() + "." + shop.getPosition().getX() + "." + shop.getPosition().getY();
    return getShop(shopId, itemManager, ctx, availablePerks);
  }

  /**
   * Parses the file only on the first request for an id. If an IOException occurs, nothing is
   * cached, so this call returns null and the next call tries again.
   */
  public static ShopContent getShop(String shopId, ItemManager itemManager, GameContext ctx, ArrayList<Integer> availablePerks) {
    if (!shops.containsKey(shopId)) {
      HashSet<ItemType> itemTypes = new HashSet<ItemType>();
      ArrayList<Integer> items = new ArrayList<Integer>();
      ArrayList<Integer> prices = new ArrayList<Integer>();
      HashMap<Integer, Float> sellCategoryRatio = new HashMap<Integer, Float>();
      HashMap<Integer, Float> buyCategoryRatio = new HashMap<Integer, Float>();
      int manaItems = 0;
      boolean market = false;
      BufferedReader br = null;
      try {
        br = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream("shops/" + shopId)));
        String line1 = br.readLine();
        String line2 = br.readLine();
        float priceSellRatio = 1.0f, priceBuyRatio = 1.0f;
        // The first token is the default ratio and the rest are key/ratio pairs. A key starting
        // with a digit is an item id; otherwise it is an ItemType name, stored as its negated
        // ordinal. Example line: "1.2 SWORD 1.5 105 0.8".
        String[] sellStrRatio = line1.split(" ");
        priceSellRatio = Float.valueOf(sellStrRatio[0]);
        for (int i = 1; i < sellStrRatio.length; i = i + 2) {
          int categoryId = 0;
          if (Character.isDigit(sellStrRatio[i].charAt(0))) {
            categoryId = Integer.valueOf(sellStrRatio[i]);
          } else {
            categoryId = -ItemType.valueOf(sellStrRatio[i]).ordinal();
          }
          float ratio = Float.valueOf(sellStrRatio[i + 1]);
          sellCategoryRatio.put(categoryId, ratio);
        }

        String[] buyStrRatio = line2.split(" ");
        priceBuyRatio = Float.valueOf(buyStrRatio[0]);
        for (int i = 1; i < buyStrRatio.length; i = i + 2) {
          int categoryId = 0;
          if (Character.isDigit(buyStrRatio[i].charAt(0))) {
            categoryId = Integer.valueOf(buyStrRatio[i]);
          } else {
            categoryId = -ItemType.valueOf(buyStrRatio[i]).ordinal();
          }
          float ratio = Float.valueOf(buyStrRatio[i + 1]);
          buyCategoryRatio.put(categoryId, ratio);
        }

        // Each token on the stock line is "market", a numeric item id, a type name meaning every
        // item of that type, or TYPE:count meaning that many random items of that type.
        String itemsStr[] = br.readLine().split(" ");
        for (String itemStr : itemsStr) {
          if (itemStr.length() > 0) {
            if (itemStr.equals("market")) {
              market = true;
              continue;
            }
            ArrayList<Integer> itemsDef = new ArrayList<Integer>();

            if (Character.isDigit(itemStr.charAt(0))) {
              itemsDef.add(Integer.valueOf(itemStr));
            } else {
              String[] s = itemStr.split(":");
              if (s.length == 1) {
                ArrayList<Item> allItemsFromType = itemManager.getItems(ItemType.valueOf(itemStr));
                for (int j = 0; j < allItemsFromType.size(); j++) {
                  itemsDef.add(Integer.valueOf(allItemsFromType.get(j).getId()));
                }
              } else {
                // example itemStr: BOOK:10
                String type = s[0];
                int count = Integer.valueOf(s[1]);
                ArrayList<Item> allItemsFromType = itemManager.getItems(ItemType.valueOf(type));
                // The shuffle picks a random subset, so which items a TYPE:count shop stocks
                // varies between process runs.
                Collections.shuffle(allItemsFromType);
                for (int j = 0; j < count && j < allItemsFromType.size(); j++) {
                  itemsDef.add(Integer.valueOf(allItemsFromType.get(j).getId()));
                }
              }
            }

            for (int itemIndex = 0; itemIndex < itemsDef.size(); itemIndex++) {
              int itemId = itemsDef.get(itemIndex).intValue();
              Item item = itemManager.createItemById(itemId);
              // Items with NON_FISHABLE are neither stocked nor priced.
              if (item.hasParam(ItemParam.NON_FISHABLE)) {
                continue;
              }
              items.add(itemId);
              float ratio = priceSellRatio;
              if (sellCategoryRatio.containsKey(item.getId())) {
                // item depend price
                ratio = sellCategoryRatio.get(item.getId());
              } else if (sellCategoryRatio.containsKey(-item.getType().ordinal())) {
                // category depend price
                ratio = sellCategoryRatio.get(-item.getType().ordinal());
              }
              // A missing price is only logged; the price is still computed from getParam.
              if (!item.hasParam(ItemParam.PRICE)) {
                L.d(ShopContent.class, "no price for item = " + item.getId());
              }
              int price = roundPrice(item.getParam(ItemParam.PRICE) * ratio);
              prices.add(price);
              if (item.hasParam(ItemParam.MANA)) {
                manaItems++;
              }
              itemTypes.add(item.getType());
            }
          }
        }
        // A shop is magic when more than half its stock has MANA. For example, 3 of 5 qualifies (3
        // > 2.5), but 2 of 4 does not (2 > 2 is false).
        boolean magic = manaItems > 0.5 * items.size();
        ShopContent shop = new ShopContent(priceSellRatio, priceBuyRatio, items, magic, itemTypes, market, shopId, prices, buyCategoryRatio);
        shops.put(shopId, shop);
      } catch (IOException e) {
        e.printStackTrace();
        L.error(Object.class, "exception shop ", e);
      } finally {
        IOUtil.closeQuietly(br);
      }
    }
    return shops.get(shopId);
  }

  public ArrayList<Integer> getPrices() {
    return prices;
  }

  /**
   * Reads the price at the id's first index in items, so items and prices must stay aligned. Perk
   * 62 takes 10% off and truncates, e.g. 15 becomes 13. An unknown id gives index -1, and get then
   * throws.
   */
  public int getSellItemPrice(int itemId, ArrayList<Integer> availablePerks){
    int idx = items.indexOf(new Integer(itemId));
    int price = prices.get( idx );
    if(availablePerks.contains( 62 )){
      price *= 0.9;
    }
    return price;
  }

  /**
   * Rebuilds the whole buy list and takes the first matching entry. If the shop would not buy the
   * id, the index is -1 and get throws.
   */
  public int getBuyItemPrice(int itemId, ArrayList<Integer> backpackItemIds, ItemManager itemManager, ArrayList<Integer> availablePerks){
    ItemsAndPrices itemsAndPrices = getBuyItems(backpackItemIds, itemManager, availablePerks );
    int idx = itemsAndPrices.items.indexOf(new Integer(itemId));
    return itemsAndPrices.prices.get( idx );
  }

}
