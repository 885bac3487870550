/*
 * Runs the game engine inside the editor. It acts as the game's listener, supplying editor
 * versions of files, effects, notifications and analytics, and it keeps the playable and
 * executable the controller registers. start hands the background and level to the controller,
 * then a Swing Timer ticks about every 20 ms to execute the game and repaint the canvas. pause and
 * resume only flip a flag that the timer checks, and stop halts the timer. start must run before
 * stop, pause or resume, because the executor is only created there.
 */
package com.solsadex.editor.simulator;

import com.pelnonor.logic.SpecificGameLevel;
import com.solsadex.editor.engine.FileManager;
import com.solsadex.game.Analytics;
import com.solsadex.game.GameController;
import com.solsadex.game.GameListenerStub;
import com.solsadex.game.LevelParameters;
import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.NotificationsManager;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.FilesManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;
import javax.swing.Timer;

public class GameSimulation extends GameListenerStub {
	private SpecificGameLevel gameLevel;
	private TiledBackgroundAdapter tiledBackgroundAdapter;
	private SimulatorUserInputListener simulatorUserInputListener;
	private GameController gameController;
	private Playable playable;
	private Executable executable;
	private EffectsManager effectsManager;
	private FilesManager filesManager;
	private NotificationsManager notificationsManager = new NotificationManagerImpl();
	private Analytics analytics = new AnalyticsAdapter();
	private Executor executor;

	public GameSimulation(SpecificGameLevel gameLevel,
			TiledBackgroundAdapter tiledBackgroundAdapter,
			SimulatorUserInputListener simulatorUserInputListener,
			String assetsPath) {
		super();
		this.gameLevel = gameLevel;
		this.tiledBackgroundAdapter = tiledBackgroundAdapter;
		this.simulatorUserInputListener = simulatorUserInputListener;
		this.filesManager = new FileManager(assetsPath);
		this.effectsManager = new EffectsManagerImpl(assetsPath);
		// If the controller cannot be created, the exception is only printed and gameController
		// stays null, so a later start throws NullPointerException.
		try {
			gameController = GameController.createInstance(this, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public GameController getGameController(){ 
		return gameController;
	}

	public void start(LevelParameters levelParameters) {
		gameController.start(tiledBackgroundAdapter, gameLevel, levelParameters);
		executor = new Executor();
		executor.start();
		// The size is delivered twice: immediately to the playable with the canvas size, and as a
		// queued task built from the viewport size. Each delivery only happens once the needed
		// playable, and for the task also the executable, has been registered.
		simulatorUserInputListener.sendResizeEvent();
		simulatorUserInputListener.componentResized(new ComponentEvent(new JScrollPane(), 101));
	}
	
	public void stop(){
		executor.stop();
	}
	
	public void pause(){
		// The Timer reads this flag on the Swing event thread at its next tick.
		executor.pause = true;
	}
	
	public void resume(){
		executor.pause = false;
	}	

	@Override
	public void registerPlayable(Playable playable) {
		this.playable = playable;
		simulatorUserInputListener.registerPlayable(playable);
	}

	@Override
	public void registerExecutable(Executable executable) {
		this.executable = executable;
		simulatorUserInputListener.registerExecutable(executable);
	}

	@Override
	public void registerTiledBackground(TiledBackground tiledBackground) {
		// The comparison is by reference: the controller must register the exact adapter passed to
		// start, and any other background throws.
		if (tiledBackground != tiledBackgroundAdapter) {
			throw new UnsupportedOperationException(
					"GameController returned different TitleBackground than it get!");
		}

	}

	@Override
	public EffectsManager getEffectsManager() {
		return effectsManager;
	}

	@Override
	public FilesManager getFilesManager() {
		return filesManager;
	}

	@Override
	public NotificationsManager getNotificationsManager() {
		return notificationsManager;
	}

	@Override
	public Analytics getAnalytics() {
		return analytics;
	}

	@Override
	public void onEndGame() {
	}

	public Playable getPlayable() {
		return playable;
	}
	
	/**
	 * Swing Timer callbacks run on the event dispatch thread, so game steps and repaints never
	 * overlap with mouse and key handling.
	 */
	private class Executor{
		private boolean pause = false;
		
		private Timer timer;	
		
		public void start(){
			// 1000 / 50 gives 20 ms between ticks, which means at most 50 ticks per second.
			int delay = 1000/50;	//50 FPS	
			ActionListener taskPerformer = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					if (!pause){
						// Until the controller registers an executable, each tick only repaints
						// the canvas.
						if (executable != null) {
							executable.execute();						
						}
						simulatorUserInputListener.refresh();							
					}
				}
			};
			timer = new Timer(delay, taskPerformer);
			timer.start();		
		}
		
		public void stop(){
			timer.stop();
		}
	}
}
