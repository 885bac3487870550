package com.solsadex.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsadex.editor.simulator.GameModelManager;
import com.solsadex.editor.ui.MainFrame;
import com.solsadex.editor.ui.map.MapCanvasContainer;
import com.solsadex.game.Scenario;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.Hero;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The start as TestGame.main joins it, on the copy of the sample assets in the working directory. */
public class TestGameStartTest {

	@Test
	public void simulationStartsWithTheTeamOfTheTestRunFile() throws Exception {
		final MainFrame frame = onEdt(new Callable<MainFrame>() {
			@Override
			public MainFrame call() throws Exception {
				MainFrame frame = new MainFrame();
				frame.pack();
				frame.setVisible(true);
				return frame;
			}
		});
		final GameModelManager game = onEdt(new Callable<GameModelManager>() {
			@Override
			public GameModelManager call() throws Exception {
				MapCanvasContainer container = frame.loadMapByName("0.3");
				container.getMapCanvas().getGameModelManager().startSimulation(TestGame.getLevelParameters(1));
				return container.getMapCanvas().getGameModelManager();
			}
		});

		List<Entity> team = new ArrayList<Entity>();
		for (int i = 0; i < 100 && team.isEmpty(); i++) {
			Thread.sleep(50);
			team = onEdt(new Callable<List<Entity>>() {
				@Override
				public List<Entity> call() {
					Scenario scenario = (Scenario) game.getPlayable();
					return new ArrayList<Entity>(scenario.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT));
				}
			});
		}
		assertEquals(1, team.size());
		assertTrue(team.get(0) instanceof Hero);
		assertEquals(13, team.get(0).getId());
		assertEquals(new V2d(4, 4), team.get(0).getPosition());
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				game.stopSimulation();
				return null;
			}
		});
	}

	private static <T> T onEdt(final Callable<T> call) throws Exception {
		final List<T> result = new ArrayList<T>();
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				try {
					result.add(call.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return result.get(0);
	}
}
