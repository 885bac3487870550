/*
 * Mutable float 2D vector with the same split as V2d: the static methods build new results and the
 * instance methods change this vector in place. Extra static div overloads divide integer V2d
 * components as floats to keep fractional ratios. toV2d truncates back to integers.
 */
package com.solsadex.game.util;

public class V2f {

	public static V2f add(V2f a, V2f b) {
		return new V2f(a.x + b.x, a.y + b.y);
	}

	public static V2f add(V2f a, float x, float y) {
		return new V2f(a.x + x, a.y + y);
	}

	public static V2f sub(V2f a, V2f b) {
		return new V2f(a.x - b.x, a.y - b.y);
	}
	
	public static V2f div(V2f a, V2f b) {
		return new V2f(a.x / b.x, a.y / b.y);
	}
	
	/**
	 * Casting before dividing makes (1,1)/(2,4) give (0.5, 0.25) rather than (0,0). A zero divisor
	 * yields Infinity or NaN instead of throwing.
	 */
	public static V2f div(V2d a, V2d b) {
		return new V2f((float) a.x / (float) b.x, (float) a.y / (float) b.y);
	}
	
	public static V2f div(V2d a, V2f b) {
		return new V2f((float) a.x / b.x, (float) a.y / b.y);
	}
	
	public static V2f mul(V2f a, V2f b) {
		return new V2f(a.x * b.x, a.y * b.y);
	}

	public static V2f div(V2f v, float c) {
		return new V2f(v.x / c, v.y / c);
	}

	public static V2f mul(V2f v, float c) {
		return new V2f(v.x * c, v.y * c);
	}

	public static V2f add(V2f v, float c) {
		return new V2f(v.x + c, v.y + c);
	}
	
	public static V2f sub(V2f v, float c) {
		return new V2f(v.x - c, v.y - c);
	}

	protected float x = 0;
	protected float y = 0;
	
	public V2f() {
		
	}
	
	public V2f(float n){
		x = n;
		y = n;
	}
	
	public V2f(float x, float y){
		this.x = x;
		this.y = y;
	}
	
	public V2f(V2f src) {
		x = src.x;
		y = src.y;
	}
	
	public void setX(float x) {
		this.x = x;
	}
	
	public float getX() {
		return x;
	}
	
	public void setY(float y) {
		this.y = y;
	}
	
	public float getY() {
		return y;
	}

	public void add(V2f v) {
		this.x += v.x;
		this.y += v.y;
	}
	
	public void add(float x, float y) {
		this.x += x;
		this.y += y;
	}
	
	public void sub(V2f v) {
		this.x -= v.x;
		this.y -= v.y;
	}
	
	public void mul(V2f v) {
		this.x *= v.x;
		this.y *= v.y;
	}

	public void mul(float c) {
		this.x *= c;
		this.y *= c;
	}
	
	/**
	 * The compound assignment computes in double and narrows back to float.
	 */
	public void mul(double c) {
		this.x *= c;
		this.y *= c;
	}

	public void div(float c) {
		this.x = this.x / c;
		this.y = this.y / c;
	}
	
	public void sub(float c) {
		this.x = this.x - c;
		this.y = this.y - c;
	}
	
	public void add(float c) {
		this.x = this.x + c;
		this.y = this.y + c;
	}
	
	public double vectorLength() {
		return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
	}
	
	public void setXY(V2f v2d){
		x = v2d.x;
		y = v2d.y;
	}
	
	public void setXY(float x, float y){
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Comparison is exact, so values that differ only in the last bit are unequal, and a NaN
	 * coordinate never matches.
	 */
	public boolean equals(Object obj){
		if (obj instanceof V2f){
			V2f v2d = (V2f) obj;
			if (x == v2d.getX() && y == v2d.getY())
				return true;
		}
		return false;
	}
	
	public String toString(){
		return "(" + x + "," + y + ")";
	}
	
	public double length() {
		return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
	}
	
	/**
	 * The casts truncate toward zero, so (1.9, -1.9) becomes (1, -1).
	 */
	public V2d toV2d() {
		return new V2d((int)x, (int)y);
	}
}
