/*
 * Immutable V2d whose coordinates are fixed by the constructor. Every mutating override throws
 * IllegalOperationException, so shared constants such as V2d.V32 cannot be altered. The static V2d
 * operations still work on it because they return fresh V2d objects.
 */
package com.solsadex.game.util;

import com.solsadex.game.exception.IllegalOperationException;

public final class ConstantV2d extends V2d {

	/**
	 * Writes the protected fields directly because the setters throw.
	 */
	public ConstantV2d(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	@Override
	public void setX(int x) {
		throw new IllegalOperationException();
	}

	@Override
	public void setY(int y) {
		throw new IllegalOperationException();
	}
	
	@Override
	public void add(V2d v) {
		throw new IllegalOperationException();
	}
	
	@Override
	public void sub(V2d v) {
		throw new IllegalOperationException();
	}
	
	@Override
	public void add(int x, int y) {
		throw new IllegalOperationException();
	}
	
	@Override
	public void add(int c) {
		throw new IllegalOperationException();
	}

	@Override
	public void sub(int c) {
		throw new IllegalOperationException();
	}
	
	@Override
	public void div(int c) {
		throw new IllegalOperationException();
	}
	
	@Override
	public void mul(double c) {
		throw new IllegalOperationException();
	}
	
	@Override
	public void mul(int c) {
		throw new IllegalOperationException();
	}
	
	@Override
	public void mul(V2d v) {
		throw new IllegalOperationException();
	}
	
	@Override
	public void setXY(int x, int y) {
		throw new IllegalOperationException();
	}

	@Override
	public void setXY(V2d v2d) {
		throw new IllegalOperationException();
	}
	
}
