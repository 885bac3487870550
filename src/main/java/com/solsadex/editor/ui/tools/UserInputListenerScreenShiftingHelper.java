/*
 * Pans the map canvas's scroll viewport while the mouse is dragged. mousePressed records the start
 * point and must run before mouseDragged. mouseDragged moves the view position by half the mouse
 * movement and keeps it inside the scrollable content.
 */
package com.solsadex.editor.ui.tools;

import com.solsadex.editor.ui.map.MapCanvas;

import java.awt.Point;
import java.awt.event.MouseEvent;

public class UserInputListenerScreenShiftingHelper {

	private MapCanvas mapCanvas;
	private Point lastPosition;
	
	public UserInputListenerScreenShiftingHelper(MapCanvas mapCanvas) {
		this.mapCanvas = mapCanvas;
	}

	public void mousePressed(MouseEvent e) {
		lastPosition = e.getPoint();
	}
	
	public void mouseDragged(MouseEvent e) {
		Point actualPosition = e.getPoint();
		// Halves with integer division, so a 5 pixel drag moves the view by 2 pixels.
		Point delta = new Point((actualPosition.x - lastPosition.x)/2, (actualPosition.y - lastPosition.y)/2);
		Point viewPortPosition = mapCanvas.getScroller().getViewport().getViewPosition();
		viewPortPosition.translate(delta.x, delta.y);
		if ( viewPortPosition.x < 0 ) {
			viewPortPosition.x = 0;
		}
		if ( viewPortPosition.x > mapCanvas.getScroller().getViewport().getView().getWidth() - mapCanvas.getScroller().getViewport().getWidth() ) {
			viewPortPosition.x = mapCanvas.getScroller().getViewport().getView().getWidth() - mapCanvas.getScroller().getViewport().getWidth();
		}
		if ( viewPortPosition.y < 0 ) {
			viewPortPosition.y = 0;
		}
		if ( viewPortPosition.y > mapCanvas.getScroller().getViewport().getView().getHeight() - mapCanvas.getScroller().getViewport().getHeight() ) {
			viewPortPosition.y = mapCanvas.getScroller().getViewport().getView().getHeight() - mapCanvas.getScroller().getViewport().getHeight();
		}
		mapCanvas.getScroller().getViewport().setViewPosition(viewPortPosition);
		// Advances by twice the applied shift, 4 of those 5 pixels, so the odd pixel counts toward
		// the next event.
		lastPosition.translate(delta.x * 2, delta.y * 2);
	}
	
}
