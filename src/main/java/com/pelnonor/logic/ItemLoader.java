package com.pelnonor.logic;

import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class ItemLoader {
	private static final String ITEMS_LIST_FILE = "items.list";
	private FilesManager filesManager;
	private int lastItemId = 0;

	public ItemLoader(final FilesManager filesManager) {
		this.filesManager = filesManager;
	}

	/**
	 * Columns are id, texture position, type, name, then optional params or description, then
	 * optional description. Rows under four columns are skipped. An unknown type becomes EMPTY.
	 * Any other error stops loading and returns the items read so far.
	 */
	public HashMap<Integer, Item> loadItems(String lang) {
		HashMap<Integer, Item> itemById = new HashMap<Integer, Item>();

		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(filesManager.openAssetsInputStream(ITEMS_LIST_FILE)));
			String strLine;

			while ((strLine = br.readLine()) != null) {
				String[] line = strLine.split("\t");

				if (line.length < 4)
					continue;

				int id = Integer.parseInt(line[0]);

				// lastItemId is never reset, so it holds the maximum across every call.
				if (id > lastItemId)
					lastItemId = id;

				ItemType type = ItemType.EMPTY;

				try {
					type = ItemType.valueOf(line[2]);
				} catch (Exception e) {
				}

				String outfit = null;
				float[] matrix = null;

				String desc = "";
				HashMap<ItemParam, Integer> params = new HashMap<ItemParam, Integer>();
				if (line.length > 4) {
					// column 4 holds either "PARAM:value" pairs or a plain description
					if (line[4].contains(":") && !line[4].contains(": ") && !line[4].contains(" :")) {
						String fields[] = line[4].split(" ");
						for (int i = 0; i < fields.length; i++) {
							try {
								// A bad pair is logged and skipped; the item is still loaded.
								String[] pair = fields[i].split(":");
								ItemParam param = ItemParam.valueOf(pair[0]);

								int value = 0;
								if (param == ItemParam.SUBTYPE) {
									value = WeaponType.valueOf(pair[1]).ordinal();
								} else if (param == ItemParam.WORK_TYPE) {
									value = WorkType.valueOf(pair[1]).getId();
								} else if (param == ItemParam.OUTFIT) {
									outfit = pair[1];
									// A third colon part is rejoined, e.g. "OUTFIT:a:b" gives
									// "a:b". OUTFIT and MATRIX are still stored in params with
									// value 0.
									if (pair.length > 2)
										outfit += ":" + pair[2];
								} else if (param == ItemParam.MATRIX) {
									String[] sMatrix = pair[1].split(",");
									matrix = new float[sMatrix.length];
									for (int j = 0; j < sMatrix.length; j++) {
										matrix[j] = Float.parseFloat(sMatrix[j]);
									}
								} else {
									// A param with no value is left out of params.
									if (pair.length == 1)
										continue;

									value = Integer.valueOf(pair[1]);
								}

								// In RPG mode DAMAGE is dropped for wands, but only if SUBTYPE
								// comes before DAMAGE on the line.
								if (LogicGS.gameType == GAME.RPG && type == ItemType.WEAPON && params.containsKey(ItemParam.SUBTYPE) && param == ItemParam.DAMAGE) {
									int weaponSubType = params.get(ItemParam.SUBTYPE);
									if (weaponSubType == WeaponType.WAND.ordinal())
										continue;
								}

								params.put(param, value);
							} catch (Exception e) {
								L.d(this, strLine);
								e.printStackTrace();
							}
						}
					} else {
						desc = line[4].replace("\\n", "\n");
					}
				}

				// Column 5 overrides a column 4 description, except for HAMMER outside MMO.
				if (line.length > 5) {
					if (LogicGS.gameType==GAME.MMO || id != SpecialItems.HAMMER.id) {
						desc = line[5].replace("\\n", "\n");
					}
				}

				Item item = new Item(id, Integer.valueOf(line[1]), type, line[3], params, desc, outfit);
				itemById.put(id, item);
				if (matrix != null) {
					item.setColorMatrix(matrix);
				}
			}

			// A null, empty or "en" lang loads no translation. Translation rows override the name,
			// and the description only when a third column exists; unknown ids are ignored.
			if (lang != null && !lang.equals("en") && !lang.equals("")) {
				String path = (LogicGS.isAlphaOrOmega()? "translations" : "items") + "/items_" + lang + ".list";
				L.d(this, "load lang items="+path);
				// Closes the first reader before br is reassigned, since finally only closes the
				// last one.
				IOUtil.closeQuietly(br);
				br = new BufferedReader(new InputStreamReader(this.filesManager.openAssetsInputStream(path)));
				while ((strLine = br.readLine()) != null) {
					String[] line = strLine.split("\t");

					int id = Integer.parseInt(line[0]);
					Item item = itemById.get(id);

					if(item!=null){
						String name = line[1];
						if(line.length>2){
							String desc = line[2];
							item.setDescription(desc);
						}

						item.setName(name);
					}
				}
			}

		} catch (Exception e) {
			L.error(this, "Error loading entities", e);
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(br);
		}
		return itemById;
	}

	public int getLastItemId() {
		return lastItemId;
	}

}
