/*
 * Holds the game-specific constants and switches; most getters branch on gameType, which init
 * reads from the GAME_TYPE key of config.properties. DROP_ITEM_TIME and MISSILE_SPEED are first
 * computed at class load, while gameType is still null, so they hold the non-Alpha/Omega values
 * until init recomputes them; init must run before either is read. It also maps language codes to
 * supported locales, derives tool delays from speed, skill and proficiency, and parses map names
 * of the form "x.y".
 */
package com.pelnonor.logic;

import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.V2d;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * RPG Logic GAME SPECIFIC
 * values changed per game
 *
 */
public class LogicGS {

	public static final String ITEMS_LIST_FILE = "items.list";
	public static final String CHESTS_LIST_FILE = "chests.list";
	public static final String SIGNS_LIST_FILE = "signs.list";
	public static final String LOCATIONS_LIST_FILE = "locations.list";
	public static final String DROP_LIST_FILE = "drop.list";
	public static final String PORTALS_LIST_FILE = "portals.list";
	public static final String TERRAIN_LIST_FILE = "terrain.list";
	public static final String OVERGROUNDS_LIST_FILE = "overgrounds.list";
	public static final String CRAFT_LIST_FILE = "craft.list";
	public static final String SCAVENGE_LIST_FILE = "scavenge.list";
	public static final String BUILDING_LIST_FILE = "buildings.list";
	public static final String SPAWN_DIRECTORY = "spawns";
	
	public static final int BACKPACK_CAPACITY = 20;
	public static final long TUTORIAL_DELAY = 8000;
	
	public static String getDefaultFont() {
		if (gameType == GAME.OMEGA) {
			return "notosans";
		}
		return "";
	}
	
	public static String getDefaultBoldFont() {
		if (gameType == GAME.OMEGA) {
			return "notosansbold";
		}
		return "bold";
	}
	
	public static int getDefaultFontColor() {
		if (gameType == GAME.OMEGA) {
			return 0xff709a52;
		}
		return 0xffffffff;
	}
	
	/**
	 * Starts at 60000 ms because gameType is null at class load; init resets it.
	 */
	public static long DROP_ITEM_TIME = (isAlphaOrOmega()) ? 30 * 1000 : 60 * 1000;

	public static final int BIG_TILE_SIZE = 16;
	/**
	 * Item ids below this are ordinary; ids from here up to ENTITY_ITEMS_END are entity items, and
	 * ids from ENTITY_ITEMS_END up are stackable.
	 */
	public static final int ENTITY_ITEMS_START = 1000000000;
	public static final int ENTITY_ITEMS_END = 2000000000;

	public static String TRANSLATIONS_DIR = "translations/";
	public static String QUESTS_DIR = "quests/";

	public static List<Locale> SUPPORTED_LANGUAGES = Arrays.asList(
			new Locale("en"),
			new Locale("ru"),
			new Locale("pl"),
			new Locale("hu"),
			new Locale("de"),
			new Locale("es"),
			new Locale("pt"),
			new Locale("sr"),
			new Locale("fr"),
			new Locale("uk"),
			new Locale("fi"),
			new Locale("ja"),
			new Locale("it"),
			new Locale("tr"),
			new Locale("zh", "CN"),
			new Locale("zh", "TW"),
			new Locale("nl"),
			new Locale("ko")
	);
	/**
	 * English, the first entry; getLocale returns it when nothing matches.
	 */
	public static final Locale DEFAULT_LANG = SUPPORTED_LANGUAGES.get(0);
	
	public static int MISSILE_SPEED = (isAlphaOrOmega()) ? 36 : 26; 

	public static Locale getLocale(String lang) {
		// With "lang_COUNTRY" the language must match and the entry's country must be empty or
		// equal, so "pt_BR" gives pt, while "zh_HK" matches neither Chinese entry and gives
		// English. A plain "zh" returns zh_CN, the first Chinese entry. A code with three parts is
		// compared whole and so falls back to English.
		String[] lc = lang.split("_");
		for (int j = 0; j < SUPPORTED_LANGUAGES.size(); j++) {
			if (lc.length == 2) {
				if (SUPPORTED_LANGUAGES.get(j).getLanguage().equals(lc[0]) && (SUPPORTED_LANGUAGES.get(j).getCountry().isEmpty() || SUPPORTED_LANGUAGES.get(j).getCountry().equals(lc[1]))) {
					return SUPPORTED_LANGUAGES.get(j);
				}
			} else {
				if (SUPPORTED_LANGUAGES.get(j).getLanguage().equals(lang)) {
					return SUPPORTED_LANGUAGES.get(j);
				}
			}
		}
		return DEFAULT_LANG;
	}
	

	// proficiency multipliers, indexed by weapon type and work type
	static float[][] profi = { {1, 1.25f, 1, 0.5f, 0.75f, 1.5f}, {0.75f, 1, 0.5f, 1.25f, 1.5f, 1}, {1.5f, 1.25f, 0.5f, 1, 1, 0.75f}, {0.5f, 1, 1.5f, 0.75f, 1, 1.25f},
	 {1, 0.75f, 1.25f, 1.5f, 1, 0.5f}  };
	

	public static float getProficiency(WeaponType weaponType, int workType) {
		if (isAlphaOrOmega()) {
			return 1.0f;
		}
		// Rows come from the weapon type's ordinal (0 to 4) and columns from the work type (0 to
		// 5); values outside these throw ArrayIndexOutOfBoundsException.
		return profi[weaponType.ordinal()][workType];
	}


	/**
	 * Delay in milliseconds between two uses of a tool, at least 1000.
	 */
	public static int getToolFrequency(Item tool, int skillLevel, WeaponType weaponType) {
		if (isAlphaOrOmega()) {
			// Alpha/Omega takes the delay straight from TOOL_DELAY in seconds, with no proficiency
			// and no minimum.
			return tool.getParam(ItemParam.TOOL_DELAY) * 1000;
		}
		// Example: speed 2 plus skill 1 gives level 3, so 60000 − 9000 − 8000 − 7000 = 36000 ms.
		// Level 9 reaches 15000, and each level beyond takes off 1000 more.
		int speed = tool.getParam(ItemParam.SPEED);
		int level = speed + skillLevel;

		int time = 60 * 1000;
		for (int i = 1; i <= level; i++) {
			// 9000 down to 1000 per level
			int w = (10 - ((i < 9) ? i : 9)) * 1000;
			time -= w;
		}
		
		// Dividing by proficiency makes 0.5 double the delay and 1.5 cut it to two thirds, so
		// 36000 becomes 24000.
		time = (int)((float)time * 1f / getProficiency(weaponType, tool.getParam(ItemParam.WORK_TYPE)));
		// From level 24 at proficiency 1, the delay reaches 0 and is raised to 1000 here.
		if (time < 1000) {
			time = 1000;
		}

		return time;
	}

	public static boolean wideCharacters(String lang) {
		// Any code starting with "zh" or "ko", or exactly "ja", counts as using wide glyphs.
		if (lang.equals("ja") || (lang.startsWith("zh")) || lang.startsWith("ko")) {
			return true;
		}
		return false;
	}

	public static String getLanguageFile(Locale locale) {
		// Every Chinese locale other than CN uses the zh_TW file.
		if (locale.getLanguage().equals("zh")) {
			if (locale.getCountry().equals("CN")) {
				return "zh_CN";
			} else {
				return "zh_TW";
			}
		} else {
			return locale.getLanguage();
		}
	}
	
	public static boolean isAlphaOrOmega() {
		if (gameType == GAME.OMEGA || gameType == GAME.ALPHA) {
			return true;
		}
		return false;
	}
	
	public static boolean isOmega() {
		if (gameType == GAME.OMEGA) {
			return true;
		}
		return false;
	}
	
	public static boolean isAlpha() {
		if (gameType == GAME.ALPHA) {
			return true;
		}
		return false;
	}
	
	public static boolean isFT() {
		if (gameType == GAME.MMO) {
			return true;
		}
		return false;
	}

	/**
	 * Null until init sets it.
	 */
	public static GAME gameType;

	
	public static void init(FilesManager filesManager) {
		
		Properties prop = new Properties();
		InputStream input = null;

		try {
			 
			// An IOException is only printed, leaving gameType unchanged. A missing GAME_TYPE key
			// makes valueOf throw NullPointerException, and an unknown name makes it throw
			// IllegalArgumentException; neither is caught.
			input = filesManager.openAssetsInputStream("config.properties");
 
			// load a properties file
			prop.load(input);
 
			// get the property value
			
			gameType = GAME.valueOf(prop.getProperty("GAME_TYPE"));
			// Recomputed here because the field initializers ran before gameType was known.
			DROP_ITEM_TIME = (isAlphaOrOmega()) ? 30 * 1000 : 60 * 1000;
			MISSILE_SPEED = (isAlphaOrOmega()) ? 36 : 26;
			
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean isUndergroundMap(String map) {
		// Example: "105.3" has first part 105, so the map is underground; a non-numeric first part
		// throws NumberFormatException.
		if (Integer.valueOf(map.split("\\.")[0]) >= 100) {
			return true;
		}
		return false;
	}

	public static V2d mapNameToV2d(String mapName) {
		// Example: "12.7" becomes V2d(12, 7); a name with no dot throws
		// ArrayIndexOutOfBoundsException.
		String[] map = mapName.split("\\.");
		int mapX = Integer.valueOf(map[0]);
		int mapY = Integer.valueOf(map[1]);
		
		return new V2d(mapX, mapY);
	}

	public static ArrayList<String> getPacketArray(ArrayList<String> list) {
		ArrayList<String> retList = new ArrayList<String>();
		// A null list yields an empty list; each string is copied with its 0x03 characters
		// removed.
		for (int i = 0; list != null && i < list.size(); i++) {
			retList.add(list.get(i).replace(String.valueOf((char)3), "")); // 0x03 char
		}
		return retList;
	}
}
