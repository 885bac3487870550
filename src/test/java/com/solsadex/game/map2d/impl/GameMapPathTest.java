/*
 * Tests path finding on a small map by writing terrain definitions to a temporary assets folder,
 * loading them, laying obstacle tiles and building a GameMap whose TaskExecutor is driven by hand.
 * findPath asks the map for a route for a TestMover, then runs the executor until the mover
 * receives a FoundPathEvent, so the search only advances while execute is called. Two further
 * tests check the obstacle flag of a terrain and the close-range rule of Calculator using proxy
 * entities.
 */
package com.solsadex.game.map2d.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelnonor.logic.TerrainTypeDefinitions;
import com.solsadex.editor.engine.FileManager;
import com.solsadex.game.GameContext;
import com.solsadex.game.GameListenerStub;
import com.solsadex.game.SpecificTerrain;
import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.FoundPathEvent;
import com.solsadex.game.map2d.Mover;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EventReceiver;
import com.solsadex.game.model.Tile;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.V2d;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GameMapPathTest {

	/**
	 * Each test gets a fresh assets directory, so the terrain list written in setUp never leaks
	 * between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Nothing runs this executor on its own; queued tasks only run when findPath calls execute.
	 */
	private TaskExecutor taskExecutor = new TaskExecutor();
	private GameMap gameMap;

	/** A 16x16 cell map: a wall of 2x2 obstacles at x=4..5 from y=0 to 13, and a 3x3 ring around (10,8). */
	@Before
	public void setUp() throws Exception {
		File assets = folder.newFolder("assets");
		Files.write(new File(assets, "terrain.list").toPath(),
				"1 1.1 1 -1 0\n2 2.2 0 -1 0 1111\n3 3.3 0 -1 0 111101111\n".getBytes());
		// Loads the terrain ids that the tiles below refer to by byte.
		TerrainDefinitions.addFromFile(new FileManager(assets.getPath()));

		TiledBackground tiledBackground = new TiledBackground(new V2d(1, 1), 512);
		ArrayList<Tile> tiles = new ArrayList<Tile>();
		// y steps by 2, so tiles sit at y = 0, 2, …, 12 and the 2x2 obstacles cover rows 0 to 13,
		// leaving rows 14 and 15 as the only way past.
		for (int y = 0; y < 14; y += 2) {
			tiles.add(new Tile(new V2d(4, y), (byte) 2, (byte) 0, (byte) 0));
		}
		tiles.add(new Tile(new V2d(9, 7), (byte) 3, (byte) 0, (byte) 0));
		tiledBackground.getBigTile(0, 0).setTiles(tiles);
		// The terrain is applied to the background before the map is built from it.
		TerrainTypeDefinitions.updateTiledBackground(tiledBackground);

		GameContext ctx = new GameContext(null, new GameListenerStub());
		ctx.setTaskExecutor(taskExecutor);
		gameMap = new GameMap(tiledBackground, ctx, 50, true);
	}

	@After
	public void tearDown() {
		// Releases the map built in setUp, since each test builds a new one.
		gameMap.release();
	}

	@Test
	public void pathGoesAroundTheObstacleInAdjacentSteps() throws Exception {
		Path path = findPath(new V2d(1, 1), new V2d(10, 1));

		assertNotNull(path);
		List<V2d> steps = path.getSteps();
		assertEquals(new V2d(1, 1), steps.get(0));
		assertEquals(new V2d(10, 1), path.getDesination());
		boolean passedBelowWall = false;
		// Starting at 1 compares each step with the one before it: every move goes to one of the
		// eight neighbouring cells, never stays put and never lands on non-null terrain. One step
		// must reach row 14 or lower, the gap under the wall.
		for (int i = 1; i < steps.size(); i++) {
			V2d step = steps.get(i);
			V2d previous = steps.get(i - 1);
			assertTrue(Math.abs(step.getX() - previous.getX()) <= 1 && Math.abs(step.getY() - previous.getY()) <= 1);
			assertTrue(!step.equals(previous));
			assertNull("step on the obstacle " + step, gameMap.getTerrain(step));
			passedBelowWall |= step.getY() >= 14;
		}
		assertTrue(passedBelowWall);
	}

	@Test
	public void walledInGoalHasNoPath() throws Exception {
		// The goal cell itself is free, so a null path can only come from the ring around it.
		assertNull(gameMap.getTerrain(new V2d(10, 8)));
		assertNull(findPath(new V2d(1, 8), new V2d(10, 8)));
	}

	@Test
	public void terrainWithoutAWalkingCostIsAnObstacle() {
		assertTrue(((SpecificTerrain) TerrainDefinitions.getTerrainById((byte) 2)).isObstacle());
	}

	@Test
	public void closeRangeTakesTheSizeOfEachEntity() {
		Entity big = entity(new V2d(0, 0), new V2d(2, 2));
		// big covers cells 0..1 on both axes; a 1x1 entity at (2,1) touches its right edge and is
		// in range from either side, while one at (3,1) leaves a one-cell gap and is not.
		assertTrue(Calculator.inCloseRange(big, entity(new V2d(2, 1), V2d.V1)));
		assertTrue(Calculator.inCloseRange(entity(new V2d(2, 1), V2d.V1), big));
		assertFalse(Calculator.inCloseRange(big, entity(new V2d(3, 1), V2d.V1)));
	}

	/** An entity that only has a position and a size, all the close range rule reads. */
	private static Entity entity(V2d position, V2d size) {
		// The proxy returns the position for getPosition and the size for every other call.
		return (Entity) Proxy.newProxyInstance(Entity.class.getClassLoader(), new Class<?>[] { Entity.class },
				(proxy, method, args) -> method.getName().equals("getPosition") ? position : size);
	}

	private Path findPath(V2d from, V2d to) throws InterruptedException {
		TestMover mover = new TestMover(from);
		gameMap.findPath(mover, from, to);
		// Each pass sleeps 10 ms and then runs pending tasks, up to 500 passes (about 5 s),
		// stopping as soon as the mover has its event.
		for (int i = 0; i < 500 && mover.event == null; i++) {
			Thread.sleep(10);
			taskExecutor.execute();
		}
		assertNotNull("no path event", mover.event);
		// The event arrives even when no route exists; its path is then null, which
		// walledInGoalHasNoPath relies on.
		return mover.event.getPath();
	}

	private static class TestMover implements Mover, EventReceiver {
		private V2d position;
		private FoundPathEvent event;

		TestMover(V2d position) {
			this.position = position;
		}

		/**
		 * Keeps the first path event it gets, which findPath polls for.
		 */
		@Override
		public boolean onEvent(Event e) {
			event = (FoundPathEvent) e;
			return true;
		}

		@Override
		public V2d getPosition() {
			return position;
		}

		@Override
		public V2d getSize() {
			return V2d.V1;
		}

		@Override
		public byte getValidTerrain() {
			// Restricts the mover to ground terrain.
			return TerrainTypeDefinitions.GROUND.getId();
		}
	}
}
