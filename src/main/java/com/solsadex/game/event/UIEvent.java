/*
 * Input event holding up to two positions, a move vector and a screen-shift offset for each
 * position. Constructors chain from fewest to most fields, so any field not passed stays null. The
 * shifted getters add each position to its offset with V2d.add.
 */
package com.solsadex.game.event;

import com.solsadex.game.util.V2d;

public class UIEvent extends Event {	
	private V2d position;
	private V2d secondPosition;
	private V2d move;
	private V2d screenShiftOffset;
	private V2d secondScreenShiftOffset;
	
	public UIEvent(int eventType) {
		super(eventType);
	}
	
	public UIEvent(int eventType, V2d position, V2d screenShiftOffset) {
		this(eventType);
		this.position = position;
		this.screenShiftOffset = screenShiftOffset;
	}
	
	public UIEvent(int eventType, V2d position, V2d move, V2d screenShiftOffset) {
		this(eventType, position, screenShiftOffset);
		this.move = move;
	}
	
	public UIEvent(int eventType, V2d position, V2d secondPosition, V2d move, V2d screenShiftOffset, V2d secondScreenShiftOffset) {
		this(eventType, position, move, screenShiftOffset);
		this.secondPosition = secondPosition;
		this.secondScreenShiftOffset = secondScreenShiftOffset;
	}
	
	public V2d getPosition() {
		return position;
	}
	
	public V2d getSecondPosition() {
		return secondPosition;
	}	

	/**
	 * Both operands are null when only the type was passed; they are set by the three-, four- and
	 * six-argument constructors.
	 */
	public V2d getShiftedPosition() {
		return V2d.add(position, screenShiftOffset);		
	}

	/**
	 * Only the six-argument constructor sets secondPosition and secondScreenShiftOffset.
	 */
	public V2d getShiftedSecondPosition() {
		return V2d.add(secondPosition, secondScreenShiftOffset);		
	}
	
	/**
	 * move is the only field with a setter; all others are fixed at construction.
	 */
	public void setMove(V2d move) {
		this.move = move;
	}
	
	public V2d getMove() {
		return move;
	}
	
	public V2d getScreenShiftOffset() {
		return screenShiftOffset;
	}
	
	public V2d getSecondScreenShiftOffset() {
		return secondScreenShiftOffset;
	}
}
