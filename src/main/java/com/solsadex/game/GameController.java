/*
 * Abstract entry point for loading levels and running a game. The concrete class is found at run
 * time.
 */
package com.solsadex.game;

import com.solsadex.game.model.TiledBackground;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Loads game levels, saves game, generates game events
 *  
 */
public abstract class GameController {
	
	/**
	 * Loads com.solsadex.game.GameControllerImpl by name and calls the first public constructor
	 * from getConstructors with the listener and level list. A missing class or a failed
	 * constructor call comes back as one of the declared exceptions.
	 */
	public static GameController createInstance(GameListener gameListener, List<String> availableLevels) 
			throws IllegalArgumentException, SecurityException, InstantiationException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
		Class<?> clazz = Class.forName("com.solsadex.game.GameControllerImpl");
		Constructor<?>[] constructors = clazz.getConstructors();
		return (GameController) constructors[0].newInstance(gameListener, availableLevels);
	}
	
	/**
	 * Two ways to start: by level name and save slot, or from an already built background and
	 * level.
	 */
	public abstract void start(boolean newGame, String level, String saveSlot, LevelParameters parameters);
	public abstract void start(TiledBackground mapBackground, GameLevel gameMap, LevelParameters parameters);
	public abstract void release();
	public abstract String getCurrentLevelName();
	public abstract void reloadCurrentLevel();
	public abstract void loadNextLevel();
	public abstract boolean loadLevel(String levelName, LevelParameters parameters);
	public abstract void levelFinished();
	
}
