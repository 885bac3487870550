/*
 * String constants for the editor interface: menu item labels, the error message title, the main
 * window title and the simulation tab name.
 */
package com.solsadex.editor;

public interface UI {
    interface MENU {
        String FILE = "File";
        String MAP = "Map";
        String EXIT = "Exit";
        String SETTINGS = "Settings";
        String NEW_MAP = "New map";
        String LOAD_MAP = "Load map from file";
        String LOAD_MAP_NUMBER = "Load map number...";
        String TEST = "Test map";
        String ENABLE_DEBUGGING = "debugging ON";
        String SHOW_OBSTACLES = "show obstacles";
        String SIMULATION_640x480 = "Simulation 640x480";
        String SIMULATION_800x600 = "Simulation 800x600";
        /**
         * The label is only "Edit", unlike the fuller EDIT_ITEMS label.
         */
        String EDIT_FACTORS = "Edit";
        String EDIT_ITEMS = "Edit items";
        String SHOW_GRID = "Show grid";
        String SHOW_OBJECTS = "Show objects";
    }

    interface MESSAGE {
        String ERROR = "Error";
    }

    String WINDOW_TITLE = "Forgotten Tales Editor 1.6";

    String SIMULATION_TAB = "Simulation";
}
