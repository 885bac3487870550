/*
 * Shared string constants for the editor: asset subdirectory paths, keys and defaults for the
 * settings properties file, and file extensions.
 */
package com.solsadex.editor;

public interface ES {
	interface Paths {
		String SOUNDS_DIR = "gamesounds/";
		/**
		 * These paths start and end with a slash, while SOUNDS_DIR has only a trailing one.
		 */
		String TEXTURES_DIR = "/textures/";
		String GROUNDS_DIR = "/textures/grounds/";
		String TILES_DIR = "/textures/tiles/";
		String MAPS_DIR = "/maps/";
	}

	interface Settings {
		String COMMENT = "Editor settings file";
		String ASSETS_PATH_KEY = "editor.assets_path";
		String ASSETS_PATH_DEFAULT_VALUE = "";
		String FACTORS_FILENAME_KEY = "editor.factors_file";
		String FACTORS_FILENAME_DEFAULT = "units.factors";
		String AVAILABLE_UNITS_KEY = "editor.available_units_file";
		String AVAILABLE_UNITS_DEFAULT = "units.list";
	}

	interface FileTypes {
		String PNG = "png";
		String JPG = "jpg";
		String TILESET = "tileset";
		/**
		 * Unlike the other file types, this one includes the leading dot.
		 */
		String SOUND_TYPE = ".mp3";
	}

	String SETTINGS_FILENAME = "settings.properties";
}
