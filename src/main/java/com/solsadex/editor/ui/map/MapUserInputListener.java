/*
 * Maps mouse presses and drags on the map canvas to editing actions. The left button selects, the
 * right button clears tiles or point models, and the middle button pans through a shifting helper.
 * Ctrl and Shift pick the variant of each action. The other listener methods are empty.
 */
package com.solsadex.editor.ui.map;

import com.solsadex.editor.ui.tools.UserInputListenerScreenShiftingHelper;
import com.solsadex.game.util.V2d;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class MapUserInputListener implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener {

	private MapCanvas mapCanvas;

	/**
	 * Handles middle-button panning; it receives both the press and the drag so it can track
	 * movement from the press point.
	 */
	private UserInputListenerScreenShiftingHelper shiftingHelper;

	public MapUserInputListener(MapCanvas mapCanvas) {
		this.mapCanvas = mapCanvas;
		shiftingHelper = new UserInputListenerScreenShiftingHelper(mapCanvas);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Holds the event's x and y coordinates, passed unchanged to every canvas call below.
		V2d square = new V2d(e.getX(), e.getY());
		// Buttons are tested left, then right, then middle, so with left and right both held only
		// the left-button branch runs.
		if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) == MouseEvent.BUTTON1_DOWN_MASK) {
			if ((e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) == MouseEvent.CTRL_DOWN_MASK) {
				// Ctrl+left press passes true, while a left drag passes false; what the flag
				// changes is decided in MapCanvas.
				mapCanvas.addOrRemoveSelected(square, true);
			} else {
				mapCanvas.setSelected(square);
			}
		} else if ((e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) == MouseEvent.BUTTON3_DOWN_MASK) {
			if ((e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) == MouseEvent.CTRL_DOWN_MASK) {
				// Within the right-button branch, Ctrl is tested before Shift, so Ctrl+Shift+right
				// clears all selected tiles.
				mapCanvas.clearAllSelectedTiles();
			} else if ((e.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
				// Shift+right first clears the selected models, then clears the point model at the
				// pointer position.
				mapCanvas.getGameModelManager().clearAllSelectedModel();
				mapCanvas.getGameModelManager().clearPointModelFromScreenPosition(square);
			} else {
				mapCanvas.clearTiles(square);
			}
		} else if ((e.getModifiersEx() & MouseEvent.BUTTON2_DOWN_MASK) == MouseEvent.BUTTON2_DOWN_MASK) {
			shiftingHelper.mousePressed(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		V2d square = new V2d(e.getX(), e.getY());
		if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) == MouseEvent.BUTTON1_DOWN_MASK) {
			// Ctrl is not tested on a left drag, so dragging with or without it makes the same
			// call, unlike a press.
			mapCanvas.addOrRemoveSelected(square, false);
		} else if ((e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) == MouseEvent.BUTTON3_DOWN_MASK) {
			// Unlike a press, a right drag does not test Ctrl, so Ctrl+right drag clears tiles
			// along the path instead of clearing the selection.
			if ((e.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
				mapCanvas.getGameModelManager().clearPointModelFromScreenPosition(square);
			} else {
				mapCanvas.clearTiles(square);
			}
		} else if ((e.getModifiersEx() & MouseEvent.BUTTON2_DOWN_MASK) == MouseEvent.BUTTON2_DOWN_MASK) {
			shiftingHelper.mouseDragged(e);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}
}
