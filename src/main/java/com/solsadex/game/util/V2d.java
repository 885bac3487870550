/*
 * Mutable integer 2D vector. The static methods return new vectors and leave their operands
 * untouched, while the instance methods change this vector in place. Constructors that take floats
 * or doubles truncate toward zero. Equality compares coordinates, so a ConstantV2d equals a plain
 * V2d with the same values.
 */
package com.solsadex.game.util;

public class V2d {
	/**
	 * These are ConstantV2d, so an in-place operation on them throws; copy one with new
	 * V2d(V2d.V32) before mutating it.
	 */
	public static final V2d V32 = new ConstantV2d(32, 32);
	public static final V2d V64 = new ConstantV2d(64, 64);
	public static final V2d V85 = new ConstantV2d(85, 85);
	public static final V2d V128 = new ConstantV2d(128, 128);
	public static final V2d V192 = new ConstantV2d(192, 192);
	public static final V2d V256 = new ConstantV2d(256, 256);
	public static final V2d V0 = new ConstantV2d(0, 0);
	public static final V2d V1 = new ConstantV2d(1, 1);
	public static final V2d V2 = new ConstantV2d(2, 2);
	public static final V2d V48 = new ConstantV2d(48, 48);
	public static final V2d V96 = new ConstantV2d(96, 96);
	public static final V2d V100 = new ConstantV2d(100, 100);
	
	public static final V2d V4 = new ConstantV2d(4, 4);
	public static final V2d V3 = new ConstantV2d(3, 3);
	public static final V2d V6 = new ConstantV2d(6, 6);
	public static final V2d V8 = new ConstantV2d(8, 8);
	public static final V2d V16 = new ConstantV2d(16, 16);

	public static V2d add(V2d a, V2d b) {
		return new V2d(a.x + b.x, a.y + b.y);
	}

	public static V2d add(V2d a, int x, int y) {
		return new V2d(a.x + x, a.y + y);
	}

	public static V2d sub(V2d a, V2d b) {
		return new V2d(a.x - b.x, a.y - b.y);
	}
	
	/**
	 * Integer division truncates, and a zero component in b throws ArithmeticException.
	 */
	public static V2d div(V2d a, V2d b) {
		return new V2d(a.x / b.x, a.y / b.y);
	}
	
	public static V2d mul(V2d a, V2d b) {
		return new V2d(a.x * b.x, a.y * b.y);
	}

	public static V2d div(V2d v, int c) {
		return new V2d(v.x / c, v.y / c);
	}

	public static V2d mul(V2d v, int c) {
		return new V2d(v.x * c, v.y * c);
	}

	public static V2d add(V2d v, int c) {
		return new V2d(v.x + c, v.y + c);
	}
	
	public static V2d sub(V2d v, int c) {
		return new V2d(v.x - c, v.y - c);
	}

	/**
	 * Protected, so ConstantV2d and same-package classes such as V2f can read and set the fields
	 * directly.
	 */
	protected int x = 0;
	protected int y = 0;
	
	public V2d() {
		
	}
	
	public V2d(int n){
		x = n;
		y = n;
	}
	
	public V2d(int x, int y){
		this.x = x;
		this.y = y;
	}
	
	/**
	 * The casts truncate toward zero, so (-1.7f, 2.9f) becomes (-1, 2).
	 */
	public V2d(float x, float y){
		this.x = (int) x;
		this.y = (int) y;
	}
	
	public V2d(int x, float y){
		this.x = x;
		this.y = (int) y;
	}
	
	public V2d(float x, int y){
		this.x = (int) x;
		this.y = y;
	}
	
	public V2d(double x, double y){
		this.x = (int) x;
		this.y = (int) y;
	}
	
	public V2d(int x, double y){
		this.x = x;
		this.y = (int) y;
	}
	
	public V2d(double x, int y){
		this.x = (int) x;
		this.y = y;
	}
	
	public V2d(V2d src) {
		x = src.x;
		y = src.y;
	}
	
	public void setX(int x) {
		this.x = x;
	}
	
	public int getX() {
		return x;
	}
	
	public void setY(int y) {
		this.y = y;
	}
	
	public int getY() {
		return y;
	}

	public void add(V2d v) {
		this.x += v.x;
		this.y += v.y;
	}
	
	public void add(int x, int y) {
		this.x += x;
		this.y += y;
	}
	
	public void sub(V2d v) {
		this.x -= v.x;
		this.y -= v.y;
	}
	
	public void mul(V2d v) {
		this.x *= v.x;
		this.y *= v.y;
	}

	public void mul(int c) {
		this.x *= c;
		this.y *= c;
	}
	
	/**
	 * The compound assignment multiplies in double and narrows back to int: x=5 times 0.5 gives 2.
	 */
	public void mul(double c) {
		this.x *= c;
		this.y *= c;
	}

	public void div(int c) {
		this.x = this.x / c;
		this.y = this.y / c;
	}
	
	public void sub(int c) {
		this.x = this.x - c;
		this.y = this.y - c;
	}
	
	public void add(int c) {
		this.x = this.x + c;
		this.y = this.y + c;
	}
	
	/**
	 * Gives the same result as length().
	 */
	public double vectorLength() {
		return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
	}
	
	public void setXY(V2d v2d){
		x = v2d.x;
		y = v2d.y;
	}
	
	public void setXY(int x, int y){
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Reads the other vector through its getters, so subclass instances compare by value.
	 */
	public boolean equals(Object obj){
		if (obj instanceof V2d){
			V2d v2d = (V2d) obj;
			if (x == v2d.getX() && y == v2d.getY())
				return true;
		}
		return false;
	}
	
	/**
	 * For (3,4) the hash is 30004, and equal vectors always hash alike.
	 */
	public int hashCode(){
		return x * 10000 + y;
	}
	
	public String toString(){
		return "(" + x + "," + y + ")";
	}
	
	public double length() {
		return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
	}
	
	/**
	 * Parses a dot-separated pair: "12.34" gives (12,34). Any other number of parts gives (0,0),
	 * and non-numeric parts throw NumberFormatException.
	 */
	public static V2d fromString(String string) {
		String[] s = string.split("\\.");
		if (s.length == 2) {
			return new V2d(Integer.valueOf(s[0]), Integer.valueOf(s[1]));
		}
		return new V2d();
	}
	
}
