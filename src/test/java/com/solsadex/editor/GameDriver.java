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
import com.solsadex.game.model.entities.Hero;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.Pack;

import java.awt.Component;
import java.awt.Container;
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

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Starts the editor and the game on a map as TestGame.main does, on the copy of the sample assets in the working
 * directory, and plays it as a user: clicks and keys go to the map canvas, the simulation's timer runs the ticks.
 */
public class GameDriver {

	public MainFrame frame;
	public MapCanvasContainer container;

	/**
	 * The wait lasts until the hero exists and the game's screen size matches the viewport. Clicks
	 * are placed from the viewport size, so they would miss before that.
	 */
	public GameDriver start(final String map) throws Exception {
		open(map);
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				game().startSimulation(TestGame.getLevelParameters(1));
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

	/**
	 * Each map window's simulation is stopped before the window is disposed, and then the main
	 * frame is disposed.
	 */
	public void stop() throws Exception {
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				for (Window window : Window.getWindows()) {
					if (window instanceof MapCanvasContainer) {
						((MapCanvasContainer) window).getMapCanvas().getGameModelManager().stopSimulation();
						window.dispose();
					}
				}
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

	/**
	 * Returns null until the simulation has placed the hero; start waits on that.
	 */
	public Entity hero() {
		for (Entity entity : scenario().getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT)) {
			if (entity instanceof Hero) {
				return entity;
			}
		}
		return null;
	}

	/** The game UI playables of that class shown now. */
	public <T extends Playable> List<T> shown(final Class<T> type) throws Exception {
		return onEdt(new Callable<List<T>>() {
			@Override
			public List<T> call() {
				List<T> found = new ArrayList<T>();
				for (Playable playable : shownPlayables()) {
					if (type.isInstance(playable)) {
						found.add(type.cast(playable));
					}
				}
				return found;
			}
		});
	}

	/** Left click on a map cell. */
	public void clickCell(final int x, final int y) throws Exception {
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				MapCanvas canvas = container.getMapCanvas();
				// Cells are 32 px and +16 aims at the centre. Map y grows upward, so it is
				// flipped: cell (8, 4) in a 640 px view lands at (272, 496).
				click(canvas, x * 32 + 16, canvas.getScroller().getViewport().getViewSize().height - (y * 32 + 16));
				return null;
			}
		});
	}

	/** Presses mouse buttons (with keys) over a map cell of the map window, as the editor's tools take it. */
	public void press(final int x, final int y, final int modifiers) throws Exception {
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				MapCanvas canvas = container.getMapCanvas();
				int height = game().getTiledBackground().getMapPixelSize().getY();
				// Unlike click, the y flip here uses the map's pixel height, the press has
				// timestamp 0 and no release, and it skips the double-click spacing.
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, modifiers, x * 32 + 16,
						height - y * 32 - 16, 1, false));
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
				// Screen positions are measured up from the bottom left of the visible area. With
				// the view at (100, 50) and 480 px high, (20, 30) lands at (120, 500).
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

	/** Opens a map window as "Load map number..." does, with no game running. */
	public GameDriver open(final String map) throws Exception {
		onEdt(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				frame = new MainFrame();
				frame.pack();
				frame.setVisible(true);
				container = frame.loadMapByName(map);
				return null;
			}
		});
		return this;
	}

	/** Runs the action on the event thread without waiting for it, as a click that opens a modal dialog does. */
	public static void later(Runnable action) {
		// onEdt does not return while a modal dialog is open, so such clicks go through here. The
		// dialog is then handled with answer or dialog.
		SwingUtilities.invokeLater(action);
	}

	/** Waits for a visible dialog with that title. */
	public static Dialog dialog(final String title) throws Exception {
		// The list carries the found dialog out of the callable.
		final List<Dialog> found = new ArrayList<Dialog>();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Window window : Window.getWindows()) {
					if (window instanceof Dialog && window.isVisible() && title.equals(((Dialog) window).getTitle())) {
						found.add((Dialog) window);
						return true;
					}
				}
				return false;
			}
		});
		// waitFor fails when time runs out, so at least one dialog was found here.
		return found.get(0);
	}

	/** Types the text (if any) into the dialog's text field and presses the button. */
	public static void answer(String title, final String text, final String button) throws Exception {
		final Dialog dialog = dialog(title);
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				if (text != null) {
					find(dialog, JTextField.class, null).setText(text);
				}
				find(dialog, AbstractButton.class, button).doClick();
				return null;
			}
		});
	}

	/** The first component of that class (and with that text, for a button) in the container. */
	public static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component component : container.getComponents()) {
			// With non-null text, the component is cast to AbstractButton, so text may only be
			// given for button classes.
			if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText()))) {
				return type.cast(component);
			}
			// The search is depth-first, so a match nested in an earlier child wins over a later
			// sibling.
			if (component instanceof Container) {
				T found = find((Container) component, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void click(final AbstractButton button) throws Exception {
		onEdt(new Callable<Void>() {
			@Override
			public Void call() {
				button.doClick();
				return null;
			}
		});
	}

	/** The buttons in the container, in the order they were added. */
	public static List<JButton> buttons(Container container) {
		List<JButton> found = new ArrayList<JButton>();
		for (Component component : container.getComponents()) {
			if (component instanceof JButton) {
				found.add((JButton) component);
			} else if (component instanceof Container) {
				found.addAll(buttons((Container) component));
			}
		}
		return found;
	}

	/** The visible windows of that class. */
	public static <T extends Window> List<T> windows(final Class<T> type) throws Exception {
		return onEdt(new Callable<List<T>>() {
			@Override
			public List<T> call() {
				List<T> found = new ArrayList<T>();
				for (Window window : Window.getWindows()) {
					if (type.isInstance(window) && window.isVisible()) {
						found.add(type.cast(window));
					}
				}
				return found;
			}
		});
	}

	/** Waits for the notification that the editor shows in a message dialog, and closes it as its OK button does. */
	public static void closeNotification() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return closeNotifications();
			}
		});
	}

	/** Waits until the condition holds, pressing OK on each notification the game shows meanwhile. */
	public static void waitClosingNotifications(final Callable<Boolean> condition) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Notifications are closed on every poll, so a pop-up cannot hold the game back
				// before the condition holds.
				closeNotifications();
				return condition.call();
			}
		});
	}

	private static boolean closeNotifications() {
		boolean closed = false;
		for (Window window : Window.getWindows()) {
			// Matched by title; every visible notification is closed at once.
			if (window instanceof Dialog && window.isVisible() && "notification".equals(((Dialog) window).getTitle())) {
				window.dispose();
				closed = true;
			}
		}
		return closed;
	}

	/** The playables of the game's user interface and of its pop-ups. */
	private List<Playable> shownPlayables() {
		// User layer first, then pop-ups.
		List<Playable> shown = new ArrayList<Playable>(scenario().getGameContext().getLayerManager().getUserLayer().getContainedPlayables());
		shown.addAll(scenario().getGameContext().getLayerManager().getPopupLayer().getContainedPlayables());
		return shown;
	}

	/** The game UI playables (buttons, windows) shown with the given frame of a texture pack. */
	public List<Playable> shown(final Pack pack, final int frame) throws Exception {
		return onEdt(new Callable<List<Playable>>() {
			@Override
			public List<Playable> call() {
				List<Playable> found = new ArrayList<Playable>();
				for (Playable playable : shownPlayables()) {
					// Some playables have no sprite or no texture. The pack is compared by
					// identity.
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

	private static long lastClick;

	private static void click(MapCanvas canvas, int x, int y) {
		// the simulation takes a click within a millisecond of the last one for a double click
		while (System.currentTimeMillis() - lastClick < 2) {
			Thread.onSpinWait();
		}
		long time = System.currentTimeMillis();
		// Press and release share one timestamp; only the press carries the button-down mask.
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, time, InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
				false, MouseEvent.BUTTON1));
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, time, 0, x, y, 1, false, MouseEvent.BUTTON1));
		lastClick = System.currentTimeMillis();
	}

	/** Waits, with the game running, until the condition (checked on the event thread) holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 300 checks 50 ms apart give about 15 s plus the time spent checking before the test
		// fails.
		for (int i = 0; i < 300; i++) {
			if (onEdt(condition)) {
				return;
			}
			// Sleeping off the event thread lets the simulation's ticks run between checks.
			Thread.sleep(50);
		}
		fail("timed out");
	}

	public static <T> T onEdt(final Callable<T> call) throws Exception {
		// invokeAndWait cannot be called from the event thread, so the call runs directly there.
		if (SwingUtilities.isEventDispatchThread()) {
			return call.call();
		}
		final List<T> result = new ArrayList<T>();
		final List<Exception> error = new ArrayList<Exception>();
		// Exceptions are caught and rethrown in the calling thread. Errors such as failed
		// assertions are not caught and arrive wrapped by invokeAndWait.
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
		// A null result is stored too, so get(0) returns it.
		return result.get(0);
	}
}
