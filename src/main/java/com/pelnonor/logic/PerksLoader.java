/*
 * Reads the tab-separated skills list from the assets into a map of Perk objects keyed by id. For
 * a language other than English it then overlays names and descriptions from a per-language list.
 * One static method does all the work, opening one reader at a time and closing it before the
 * next. Any exception is logged and the map built so far is returned, so callers may get a partial
 * or empty map rather than an exception.
 */
package com.pelnonor.logic;

import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class PerksLoader {
    private static final String SKILLS_LIST_FILE = "skills.list";

    /**
     * Columns are id, parent ids, view id, category, level, type, name and description. A
     * malformed line, such as too few columns or a non-numeric id, throws and stops loading at
     * that line, keeping the perks read before it.
     */
    public static HashMap<Integer, Perk> loadSkills(FilesManager filesManager, String lang) {
        HashMap<Integer, Perk> perkById = new HashMap<Integer, Perk>();
        BufferedReader br = null;
        try {

            br = new BufferedReader(new InputStreamReader(filesManager.openAssetsInputStream(SKILLS_LIST_FILE)));
            String strLine;
            while ((strLine = br.readLine()) != null) {
                String[] line = strLine.split("\t");
                int id = Integer.parseInt(line[0]);
                String parentStr = line[1];

                ArrayList<Integer> parentId = new ArrayList<Integer>();
                // Parents are colon-separated: "3:7" gives [3, 7] and "3" gives [3].
                if (parentStr.contains(":")) {
                    String[] s = parentStr.split(":");
                    for (int i = 0; i < s.length; i++) {
                        parentId.add(Integer.parseInt(s[i]));
                    }
                } else {
                    parentId.add(Integer.parseInt(parentStr));
                }

                int viewId = Integer.parseInt(line[2]);
                String categoryName = line[3];
                int cooldownTime = -1;
                int activeTime = -1;
                // The category is matched case-insensitively against PerkCategory constants and
                // stored as its ordinal, so reordering the enum changes every loaded category. An
                // unknown name throws outside the inner try and ends the whole load.
                int category = PerkCategory.valueOf(categoryName.toUpperCase()).ordinal();
                int level = Integer.parseInt(line[4]);

                PerkType type = null;
                // Failures here stay local: a missing type column or unknown type leaves type
                // null, but active and cooldown times parsed before the failure are kept.
                try {
                    String typeStr = line[5].toUpperCase();
                    // A type such as "X:5:30" gives type X, active time 5 and cooldown 30; without
                    // colons both times stay -1.
                    if (typeStr.contains(":")) {
                        String[] c = typeStr.split(":");
                        typeStr = c[0];
                        activeTime = Integer.valueOf(c[1]);
                        cooldownTime = Integer.valueOf(c[2]);
                    }
                    type = PerkType.valueOf(typeStr);
                } catch (Exception e) {
                    // unknown or missing type leaves the perk without one
                }
                String name = line[6];
                String description = line[7];
                boolean implemented = true;
                // Checked on the base text, so a translated description cannot change this flag.
                if (description.contains("#TODO")) {
                    implemented = false;
                }
                perkById.put(id, new Perk(id, parentId, viewId, category, level, type, name, description, cooldownTime, activeTime, implemented));
            }
            // load translation
            if (lang != null && !lang.equals("en") && !lang.equals("")) {
                // Closing here lets the reader variable be reused, so the finally block only has
                // to close the translation reader.
                IOUtil.closeQuietly(br);
                br = new BufferedReader(new InputStreamReader(filesManager.openAssetsInputStream(
                        "translations/skills_" + lang + ".list")));
                while ((strLine = br.readLine()) != null) {
                    String[] line = strLine.split("\t");
                    int id = Integer.parseInt(line[0]);
                    Perk perk = perkById.get(id);
                    // Ids missing from the base list are skipped. The name is always replaced, the
                    // description only when a third column exists.
                    if (perk != null) {
                        String name = line[1];
                        if (line.length > 2) {
                            String desc = line[2];
                            perk.setDescription(desc);
                        }
                        perk.setName(name);
                    }
                }
            }
        } catch (Exception e) {
            // A missing translation file also ends here, after the base perks are already in the
            // map.
            L.error(PerksLoader.class, "Error loading skills", e);
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(br);
        }
        return perkById;
    }
}
