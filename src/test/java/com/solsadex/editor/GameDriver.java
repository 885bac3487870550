package com.solsadex.editor;

import static org.junit.Assert.fail;

import com.solsadex.editor.simulator.GameModelManager;
import com.solsadex.editor.ui.MainFrame;
import com.solsadex.editor.ui.map.MapCanvas;
import com.solsadex.editor.ui.map.MapCanvasContainer;
import com.solsadex.game.Scenario;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Pack;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Starts the editor and the game on a map as TestGame.main does, on the copy of the sample assets in the working
 * directory, and plays it as a user: clicks and keys go to the map canvas, the simulation's timer runs the ticks.
 */
public class GameDriver {

	public MainFrame frame;
	public MapCanvasContainer container;

	public GameDriver start(final String map) throws Exception {
		onEdt(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				frame = new MainFrame();
				frame.pack();
				frame.setVisible(true);
				container = frame.loadMapByName(map);
				container.getMapCanvas().getGameModelManager().startSimulation(TestGame.getLevelParameters(1));
				return null;
			}
		});
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dimension view = container.getMapCanvas().getScroller().getViewport().getSize();
				return hero() != null
						&& new V2d(view.width, view.height).equals(scenario().getGameContext().getLayerManager().getScreenSize());
			}
		});
		return this;
	}

	public void stop() throws Exception {
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				game().stopSimulation();
				container.dispose();
				frame.dispose();
				return null;
			}
		});
	}

	public GameModelManager game() {
		return container.getMapCanvas().getGameModelManager();
	}

	public Scenario scenario() {
		return (Scenario) game().getPlayable();
	}

	public Entity hero() {
		List<Entity> team = scenario().getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
		return team.isEmpty() ? null : team.get(0);
	}

	/** Left click on a map cell. */
	public void clickCell(final int x, final int y) throws Exception {
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				MapCanvas canvas = container.getMapCanvas();
				click(canvas, x * 32 + 16, canvas.getScroller().getViewport().getViewSize().height - (y * 32 + 16));
				return null;
			}
		});
	}

	/** Left click on the screen position of a game UI playable (y up, from the bottom left of the view). */
	public void clickScreen(final V2d position) throws Exception {
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				MapCanvas canvas = container.getMapCanvas();
				JViewport viewport = canvas.getScroller().getViewport();
				Point view = viewport.getViewPosition();
				click(canvas, view.x + position.getX(), view.y + viewport.getSize().height - position.getY());
				return null;
			}
		});
	}

	public void click(Playable playable) throws Exception {
		clickScreen(new V2d(playable.getSpriteModel().getPosition()));
	}

	public void pressEscape() throws Exception {
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				MapCanvas canvas = container.getMapCanvas();
				canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
						KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
				return null;
			}
		});
	}

	/** Waits for the notification that the editor shows in a message dialog, and closes it as its OK button does. */
	public static void closeNotification() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Window window : Window.getWindows()) {
					if (window instanceof Dialog && window.isVisible() && "notification".equals(((Dialog) window).getTitle())) {
						window.dispose();
						return true;
					}
				}
				return false;
			}
		});
	}

	/** The game UI playables (buttons, windows) shown with the given frame of a texture pack. */
	public List<Playable> shown(final Pack pack, final int frame) throws Exception {
		return onEdt(new Callable<List<Playable>>() {
			@Override
			public List<Playable> call() {
				List<Playable> found = new ArrayList<Playable>();
				for (Playable playable : scenario().getGameContext().getLayerManager().getUserLayer().getContainedPlayables()) {
					if (playable.getSpriteModel() != null && playable.getSpriteModel().getTextureInfo() != null
							&& playable.getSpriteModel().getTextureInfo().getPack() == pack
							&& playable.getSpriteModel().getTextureInfo().getPosition() == frame) {
						found.add(playable);
					}
				}
				return found;
			}
		});
	}

	private static void click(MapCanvas canvas, int x, int y) {
		long time = System.currentTimeMillis();
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, time, InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
				false, MouseEvent.BUTTON1));
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, time, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** Waits, with the game running, until the condition (checked on the event thread) holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (onEdt(condition)) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	public static <T> T onEdt(final Callable<T> call) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return call.call();
		}
		final List<T> result = new ArrayList<T>();
		final List<Exception> error = new ArrayList<Exception>();
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				try {
					result.add(call.call());
				} catch (Exception e) {
					error.add(e);
				}
			}
		});
		if (!error.isEmpty()) {
			throw error.get(0);
		}
		return result.get(0);
	}
}
