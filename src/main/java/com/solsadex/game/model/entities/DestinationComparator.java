/*
 * Orders positions by distance from the unit, nearest first; the unit's position is read on every
 * comparison, so a sort uses wherever the unit is at that moment.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;

import java.util.Comparator;

public class DestinationComparator implements Comparator<V2d> {

	private final RpgUnit unit;

	DestinationComparator(final RpgUnit rpgUnit) {
		unit = rpgUnit;
	}

	@Override
	public int compare(final V2d pos1, final V2d pos2) {
		return Double.compare(Calculator.calcDistance(unit.getPosition(), pos1), Calculator.calcDistance(unit.getPosition(), pos2));
	}
}
