/*
 * Turns Swing mouse, key and resize events on the map canvas into game events queued on the
 * registered Executable for the Playable. Left and right drags become MOVE and LONG_CLICK_MOVE
 * steps. Left releases are sorted by press duration and distance into single, double or long
 * clicks or a drag end. Middle-button presses and drags pan the canvas through the shifting
 * helper. Positions are taken relative to the viewport, with y flipped to count upward from its
 * bottom. mousePressed must come before drags and releases, because it records the time and
 * positions they use.
 */
package com.solsadex.editor.simulator;

import com.solsadex.editor.ui.map.MapCanvas;
import com.solsadex.editor.ui.tools.UserInputListenerScreenShiftingHelper;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.ScreenResizeEvent;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollPane;

public class SimulatorUserInputListener implements MouseListener,
		MouseMotionListener, MouseWheelListener, KeyListener, ComponentListener {
	/**
	 * A left release within 300 ms of the press is handled as a short click; a later one becomes a
	 * long click or a drag end.
	 */
	private static final long LONG_CLICK_TIME = 300;
	/**
	 * A short click becomes DOUBLE_CLICK only when it ends at most 1 ms after the previous single
	 * click; otherwise it is SINGLE_CLICK.
	 */
	private static final long DOUBLE_CLICK_TIME = 1;
	/**
	 * This is the size passed to Calculator.contains around the press point to decide whether the
	 * release stayed close to where the press began.
	 */
	private static final int MOVING_MINIMUM_RANGE = 10;
	
	private Playable playable;
	private Executable executable;
	private V2d downPosition;
	private long lastClickTime;
	private V2d lastPosition;
	private boolean moving;
	private long downTime;
	private MapCanvas mapCanvas;	
	private UserInputListenerScreenShiftingHelper shiftingHelper;
	
	public SimulatorUserInputListener(MapCanvas mapCanvas) {
		this.mapCanvas = mapCanvas;
		shiftingHelper = new UserInputListenerScreenShiftingHelper(mapCanvas);		
	}

	public void registerPlayable(Playable playable) {
		this.playable = playable;
	}

	public void registerExecutable(Executable executable) {
		this.executable = executable;
	}

	@Override
	public void keyPressed(KeyEvent e) {		
		// Escape queues KEY_BACK. The executable must already be registered, or this throws
		// NullPointerException.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE){
			executable.addTask(playable, new Event(Event.KEY_BACK), -1);
		}		
	}

	@Override
	public void keyReleased(KeyEvent arg0) {
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent arg0) {
	}


	/**
	 * When the left and right buttons are both held, the left button wins and the event is MOVE.
	 * move is computed by V2d.sub from the previous and current positions. lastPosition then
	 * advances, so each event carries only the step since the previous drag event. lastPosition
	 * must have been set by mousePressed.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) == InputEvent.BUTTON1_DOWN_MASK || 
				(e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) == InputEvent.BUTTON3_DOWN_MASK ) {
				
			moving = true;
			V2d position = getPosition(e.getX(), e.getY());
			V2d move = V2d.sub(lastPosition, position);
			V2d offset = getOffset();
			
			UIEvent gameEvent = new UIEvent(
					(e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) == InputEvent.BUTTON1_DOWN_MASK? 
							Event.MOVE : Event.LONG_CLICK_MOVE, 
							lastPosition, move, offset);

			executable.addTask(playable, gameEvent, 0);			
			lastPosition = new V2d(position);
		} else if ((e.getModifiersEx() & InputEvent.BUTTON2_DOWN_MASK) == InputEvent.BUTTON2_DOWN_MASK) {
			shiftingHelper.mouseDragged(e);
		}
	}

	@Override
	public void mouseMoved(MouseEvent arg0) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	
	}

	@Override
	public void mouseExited(MouseEvent e) {
		downPosition = null;
		moving = false;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) == InputEvent.BUTTON1_DOWN_MASK || 
				(e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) == InputEvent.BUTTON3_DOWN_MASK ) {
			
			downTime = System.currentTimeMillis();
			if (playable != null) {
				V2d position = getPosition(e.getX(), e.getY());
				downPosition = new V2d(position);
				lastPosition = new V2d(position);
			}			
		} else if ((e.getModifiersEx() & InputEvent.BUTTON2_DOWN_MASK) == InputEvent.BUTTON2_DOWN_MASK) {
			shiftingHelper.mousePressed(e);
		}
	}

	/**
	 * Converts component coordinates to viewport coordinates with y flipped. With the view
	 * scrolled to (200, 300) and a 600 px high viewport, a click at (250, 400) gives (50, 600 −
	 * 100) = (50, 500) before applyScaleMode is applied.
	 */
	private V2d  getPosition(int x, int y) {
		int portHeight = mapCanvas.getScroller().getViewport().getSize().height;
		int xPortPosition = mapCanvas.getScroller().getViewport().getViewPosition().x;
		int yPortPosition = mapCanvas.getScroller().getViewport().getViewPosition().y;
		return mapCanvas.applyScaleMode(new V2d(x - xPortPosition, portHeight - (y - yPortPosition)));
	}
	
	/**
	 * Returns the scroll offset measured from the bottom-left of the view. With a 2000 px high
	 * view, a 600 px viewport and view y of 300, the y offset is 2000 − 600 − 300 = 1100; x is the
	 * view x unchanged.
	 */
	private V2d getOffset() {
		int viewHeight = mapCanvas.getScroller().getViewport().getViewSize().height;
		int portHeight = mapCanvas.getScroller().getViewport().getSize().height;
		int xPortPosition = mapCanvas.getScroller().getViewport().getViewPosition().x;
		int yPortPosition = mapCanvas.getScroller().getViewport().getViewPosition().y;
		return new V2d(xPortPosition, viewHeight - portHeight - yPortPosition);		
	}
	
	/**
	 * Every click event here is sent only if the release point is still near the press point. A
	 * right release only reports the end of a drag, so a right click without dragging sends
	 * nothing. A middle release does nothing.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			long eventTime = System.currentTimeMillis();
			if (playable != null) {
				V2d position = getPosition(e.getX(), e.getY());
				V2d offset = getOffset();
				// a quick drag that ends away from where it started ends as a drag, not as a click
				if (eventTime - downTime < LONG_CLICK_TIME && (!moving || Calculator.contains(downPosition, new V2d(MOVING_MINIMUM_RANGE), position))){
					// lastClickTime is updated only by single clicks and reset to 0 after a double
					// click, so a third quick click begins a new pair.
					if (eventTime - lastClickTime > DOUBLE_CLICK_TIME){
						lastClickTime = eventTime;
						if (Calculator.contains(downPosition, new V2d(MOVING_MINIMUM_RANGE), position)) {
							executable.addTask(playable, new UIEvent(
									Event.SINGLE_CLICK,
									downPosition, offset), 0);
						}
					} else {
						lastClickTime = 0;
						if (Calculator.contains(downPosition, new V2d(MOVING_MINIMUM_RANGE), position)) {
							executable.addTask(playable, new UIEvent(
									Event.DOUBLE_CLICK,
									downPosition, offset), 0);
						}						
					}					
					// Only this short-click branch clears downPosition and moving; the long-click
					// branch leaves downPosition as it is.
					downPosition = null;
					moving = false;
				} else {
					if (!moving){
						if (Calculator.contains(downPosition, new V2d(MOVING_MINIMUM_RANGE), position)) {
							executable.addTask(playable, new UIEvent(
									Event.LONG_CLICK,
									downPosition, offset), 0);
						}						
					} else {
						// MOVE_FINISHED carries only the last step since the previous drag event,
						// not the whole drag, and it is sent without an offset.
						V2d move = V2d.sub(lastPosition, position);
						executable.addTask(playable, new UIEvent(
								Event.MOVE_FINISHED,
								downPosition, move), 0);						
						lastPosition = null;		
						moving = false;
					}					
					
				}
			}
		} else if (e.getButton() == MouseEvent.BUTTON3) {
			if (playable != null) {
				V2d position = getPosition(e.getX(), e.getY());
				if (moving){
					V2d move = V2d.sub(lastPosition, position);
					executable.addTask(playable, new UIEvent(
							Event.LONG_CLICK_MOVE_FINISHED,
							downPosition, move), 0);						
					lastPosition = null;		
					moving = false;
				}
			}
		} else if (e.getButton() == MouseEvent.BUTTON2) {
			
		}
	}
	
	@Override
	public void componentHidden(ComponentEvent arg0) {
	}

	@Override
	public void componentMoved(ComponentEvent arg0) {
	}

	
	/**
	 * Uses the canvas viewport's width and height, not the event's component, so any
	 * ComponentEvent yields the current viewport size. That includes the one GameSimulation.start
	 * builds with a new JScrollPane.
	 */
	@Override
	public void componentResized(ComponentEvent arg0) {
		if (playable != null && executable != null) {
			JScrollPane scroller = mapCanvas.getScroller();
			V2d newSize = new V2d(scroller.getViewport().getWidth(), 
					scroller.getViewport().getHeight());
			executable.addTask(playable, new ScreenResizeEvent(newSize), 0);
		}
	}

	@Override
	public void componentShown(ComponentEvent arg0) {
		
	}
	
	/**
	 * Called on every unpaused timer tick to repaint the canvas and update its scrolling.
	 */
	public void refresh(){
		if (mapCanvas != null){
			mapCanvas.repaint();
			mapCanvas.updateScroll();
		}
	}
	
	/**
	 * Unlike componentResized, this delivers the event straight to the playable instead of queuing
	 * it. It uses the whole canvas size and needs no executable.
	 */
	public void sendResizeEvent(){
		if (playable != null) {
			playable.onEvent(new ScreenResizeEvent(new V2d(mapCanvas.getWidth(), mapCanvas.getHeight())));
		}		
	}
}
