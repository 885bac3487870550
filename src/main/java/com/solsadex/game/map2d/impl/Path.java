/*
 * Keeps an ordered list of cells: steps are added at the front, so a path can be built from its
 * end back to its start, and are taken from the front.
 */
package com.solsadex.game.map2d.impl;

import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.Iterator;

public class Path {

	private ArrayList<V2d> steps = new ArrayList<V2d>();
	
	public Path() {
	}
	
	public void prependStep(int x, int y) {
		steps.add(0, new V2d(x, y));
	}
	
	/**
	 * Throws when the path is empty.
	 */
	public V2d takeStep() {
		return steps.remove(0);
	}
	
	public boolean isEmpty() {
		return steps.isEmpty();
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<V2d> getSteps() {
		return steps;
	}
	
	/**
	 * The last step; throws on an empty path.
	 */
	public V2d getDesination() {
		return steps.get(steps.size()-1);
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		for (Iterator<V2d> it=steps.iterator();it.hasNext();) {
			V2d step = it.next();
			buffer.append(step);
			buffer.append(",");
		}
		if (buffer.length() > 0) {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		return super.toString() + "( " + buffer.toString() + " )";
	}
	
}
