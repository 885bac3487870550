/*
 * Holds the map being edited, its tiled background and level, and applies canvas selections to the
 * level model. It also starts, pauses, resumes and stops a GameSimulation over that same level and
 * reports whether one is running. addEntity only edits the level while no simulation runs.
 * Replacing the background or the level first stops any running simulation, then re-registers this
 * manager with the canvas.
 */
package com.solsadex.editor.simulator;

import com.pelnonor.logic.SpecificGameLevel;
import com.solsadex.editor.LoadNextMapListener;
import com.solsadex.editor.ui.map.MapCanvas;
import com.solsadex.game.GameControllerImpl;
import com.solsadex.game.LevelParameters;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityVO;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GameModelManager {
	private MapCanvas mapCanvas;
	private TiledBackground tiledBackground;
	private SpecificGameLevel gameLevel;
	private TiledBackgroundAdapter tiledBackgroundAdapter;
	/**
	 * This is the same object as gameLevel while a simulation exists and null otherwise;
	 * isSimulation relies on it.
	 */
	private SpecificGameLevel gameLevelAdapter;
	private GameSimulation gameSimulation;
	private SimulatorUserInputListener simulatorUserInputListener;
	private String assetsPath;

	public GameModelManager(MapCanvas mapCanvas, TiledBackground tiledBackground, SpecificGameLevel gameLevel, String assetsPath){
		this.mapCanvas = mapCanvas;
		this.tiledBackground = tiledBackground;
		this.assetsPath = assetsPath;
		this.gameLevel = gameLevel;
	}

	public GameSimulation getGameSimulation(){
		return gameSimulation;
	}
	
	public TiledBackground getTiledBackground(){
		return tiledBackground;
	}
	
	public SpecificGameLevel getGameLevel(){
		return gameLevel;
	}
	
	public boolean isSimulation(){
		return gameLevelAdapter != null;
	}
	
	/**
	 * For each selected map square, one EntityVO is placed at that square's game-model position.
	 * Buildings and guards go into the level's entity list, and every other type goes through
	 * addNpc. During a simulation nothing is added, but the canvas still repaints.
	 */
	public void addEntity(Entity e){
		if (gameLevelAdapter == null){
			for (V2d s : mapCanvas.getSelected()){
				if (e.getType() == EntityTypeDefinitions.BUILDING 
						|| e.getType() == EntityTypeDefinitions.GUARD){
					gameLevel.getEntities().add(new EntityVO(e.getId(), mapCanvas.convertToGameModel(s)));
				} else {
					gameLevel.addNpc(new EntityVO(e.getId(), mapCanvas.convertToGameModel(s)));
				}
			}
		}			
		mapCanvas.repaint();
	}
	
	/**
	 * The game-model position of each selected square is divided by 16 before it is used as the
	 * NPC key. For example, model position (160, 48) removes the NPCs stored under (10, 3).
	 */
	public void clearAllSelectedNpcs() {
		HashMap<V2d, ArrayList<Integer>> npcs = this.gameLevel.getNpcs();
		for (V2d s : mapCanvas.getSelected()){
			V2d k = mapCanvas.convertToGameModel(s);
			k.div(16);
			npcs.remove(k);
		}			
		mapCanvas.repaint();
	}
	
	public void clearAllSelectedModel(){
		for (V2d s : mapCanvas.getSelected()){
			clearPointModel(s);			
		}		
		mapCanvas.repaint();		
	}

	/**
	 * The screen point is scaled by applyScaleMode and then converted to map squares, so it
	 * matches the coordinates of canvas selections, which clearPointModel expects.
	 */
	public void clearPointModelFromScreenPosition(V2d point) {
		V2d mapPoint = mapCanvas.convertToMapSquares(mapCanvas.applyScaleMode(point));
		clearPointModel(mapPoint);
		mapCanvas.repaint();
	}
	
	/**
	 * Removes every entry in the level's entity list whose position equals the square's game-model
	 * position; NPCs are not touched. The iterator's own remove is used, so deleting while looping
	 * does not throw ConcurrentModificationException.
	 */
	private void clearPointModel(V2d point){
		V2d modelPos = mapCanvas.convertToGameModel(point);
		Iterator<EntityVO> buildingsIterator = gameLevel.getEntities().iterator();
		while (buildingsIterator.hasNext()){
			EntityVO e = buildingsIterator.next();
			if (modelPos.equals(e.getPosition())){
				buildingsIterator.remove();
			}
		}	
	}
	
	public void registerTiledBackground(TiledBackground tiledBackground){
		stopSimulation();
		this.tiledBackground = tiledBackground;
		mapCanvas.registerGameModelManager(this);
	}
	
	public void registerGameLevel(SpecificGameLevel gameLevel){
		stopSimulation();
		this.gameLevel = gameLevel;
		mapCanvas.registerGameModelManager(this);
	}

	/**
	 * Any earlier run is stopped first. The background is then wrapped, a new input listener is
	 * attached to the canvas, the simulation is built and started, and finally the load-next-map
	 * listener is set. The cast requires the controller to be a GameControllerImpl.
	 */
	public void startSimulation(LevelParameters levelParameters) {
		if (gameSimulation != null){
			stopSimulation();
		}
		// The simulation runs on the editor's own level object, not a copy.
		gameLevelAdapter = gameLevel; 
		tiledBackgroundAdapter = new TiledBackgroundAdapter(tiledBackground);		
		simulatorUserInputListener = new SimulatorUserInputListener(mapCanvas);
		mapCanvas.onStartSimulation(simulatorUserInputListener);
		gameSimulation = new GameSimulation(gameLevelAdapter, tiledBackgroundAdapter, simulatorUserInputListener, assetsPath);
		gameSimulation.start(levelParameters);
		((GameControllerImpl)gameSimulation.getGameController()).setOnLoadNextMapListener(
				new LoadNextMapListener(mapCanvas.getMapCavnasContainer(), mapCanvas.getMapCavnasContainer().getMainFrame()));
	}

	/**
	 * With no run this does nothing. Otherwise it detaches the input listener from the canvas and
	 * clears both adapters, which ends simulation mode.
	 */
	public void stopSimulation() {
		if (gameSimulation != null){
			gameSimulation.stop();
			gameSimulation = null;
			mapCanvas.onStopSimulation(simulatorUserInputListener);
			mapCanvas.repaint();
			tiledBackgroundAdapter = null;
			gameLevelAdapter = null;
		}		
	}

	/**
	 * Pausing freezes game ticks and detaches input but keeps gameSimulation, so isSimulation
	 * stays true and resumeSimulation can reattach the same listener.
	 */
	public void pauseSimulation() {
		if (gameSimulation != null){
			gameSimulation.pause();
			mapCanvas.onStopSimulation(simulatorUserInputListener);
		}		
	}

	public void resumeSimulation() {
		if (gameSimulation != null){
			mapCanvas.onStartSimulation(simulatorUserInputListener);
			gameSimulation.resume();
		}
	}
	
	public Playable getPlayable(){
		if (gameSimulation != null){
			return gameSimulation.getPlayable();
		}
		return null;
	}
}
