/*
 * Static geometry helpers for integer vectors, sprites and entities, with no state of their own.
 * The helpers cover point-in-box tests centred on a position, a compass-style heading between two
 * points, Euclidean distances, and range checks. The range checks compare a distance against an
 * entity's RANGE or FIND_RANGE factor plus both entities' half-widths.
 */
package com.solsadex.game.util;

import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.view.model.SpriteModel;

public final class Calculator {

	/**
	 * The position is the box centre and the half-size uses integer division, so a width of 5
	 * gives a half of 2. The comparisons are strict, so a point exactly on an edge is outside.
	 */
	public static boolean contains(V2d position, V2d size,
			V2d point) {
		int left = position.getX() - size.getX() / 2;
		int right = position.getX() + size.getX() / 2;
		int up = position.getY() + size.getY() / 2;
		int down = position.getY() - size.getY() / 2;
		if (left < point.getX() && right > point.getX() && up > point.getY()
				&& down < point.getY()) {
			return true;
		}
		return false;
	}

	/**
	 * Same centred-box test, using the sprite's position and requested size.
	 */
	public static boolean contains(SpriteModel spriteModel,
			V2d point) {
		int left = spriteModel.getPosition().getX()
				- spriteModel.getRequestedSize().getX() / 2;
		int right = spriteModel.getPosition().getX()
				+ spriteModel.getRequestedSize().getX() / 2;
		int up = spriteModel.getPosition().getY()
				+ spriteModel.getRequestedSize().getY() / 2;
		int down = spriteModel.getPosition().getY()
				- spriteModel.getRequestedSize().getY() / 2;
		if (left < point.getX() && right > point.getX() && up > point.getY()
				&& down < point.getY()) {
			return true;
		}
		return false;
	}

	public static double calcAngel(V2d v1, V2d v2){
		return calcAngel(v1.getX(), v1.getY(), v2.getX(), v2.getY());
	}
	
	// Angle in degrees from the positive Y axis, turning towards the positive X axis.
	public static double calcAngel(double x1, double y1, double x2, double y2) {
		double theta = 0;
		// A vertical segment would make atan divide by zero, so the heading is 0 when the target
		// is above and 180 degrees otherwise, including when both points coincide.
		if (x2 - x1 == 0) {
			theta = y2 > y1 ? 0 : Math.PI;
		} else {
			theta = Math.atan((y2 - y1) / (x2 - x1));
			// The result falls in [0, 360): from (0,0) to (1,1), atan gives π/4, so 90-45 = 45
			// degrees; to (-1,-1), atan gives π/4 again, so 270-45 = 225 degrees.
			theta = x2 > x1 ? (Math.PI / 2 - theta)
					: (3 * Math.PI / 2 - theta);
		}
		return theta * 180 / Math.PI;
	}

	public static double calcDistance(V2d position, int x, int y) {
		return Math.sqrt(Math.pow(position.x - x, 2) + Math.pow(position.y - y, 2));
	}

	public static double calcDistance(V2d v1,V2d v2) {
		return Math.sqrt(Math.pow(v1.x - v2.x, 2) + Math.pow(v1.y - v2.y, 2));
	}

	/**
	 * Both axes are shifted by half of each entity's X size. For example, a size-2 entity at (0,0)
	 * and a size-4 entity at (4,0) give |1-6| = 5 on X.
	 */
	public static double calcDistance(Entity entity1, Entity entity2) {
		double x1 = entity1.getPosition().x;
		double y1 = entity1.getPosition().y;
		double x2 = entity2.getPosition().x;
		double y2 = entity2.getPosition().y;
		double s1 = entity1.getSize().getX() / 2.0;
		double s2 = entity2.getSize().getX() / 2.0;
		return Math.sqrt(Math.pow(x1 + s1 - (x2 + s2), 2) + Math.pow(y1 + s1 - (y2 + s2), 2));
	}

	public static double calcDistance(V2d v1, int size1, V2d v2, int size2) {
		double x1 = v1.x;
		double y1 = v1.y;
		double x2 = v2.x;
		double y2 = v2.y;
		double s1 = size1 / 2.0;
		double s2 = size2 / 2.0;
		return Math.sqrt(Math.pow(x1 + s1 - (x2 + s2), 2) + Math.pow(y1 + s1 - (y2 + s2), 2));
	}

	/**
	 * With RANGE 10 and both widths 4, the entities count as in range below a distance of 10+2+2 =
	 * 14.
	 */
	public static boolean inRange(Entity entity1, Entity entity2) {
		if (calcDistance(entity1, entity2) < entity1.getFactor(FactorType.RANGE)
				+ entity1.getSize().getX() / 2.0 + entity2.getSize().getX() / 2.0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Each gap runs from the far edge of the entity on the left to the other position. With x1=0,
	 * s1=2 and x2=2, dx = 2-1 = 1, which is adjacent and passes; overlap gives a negative gap,
	 * which also passes.
	 */
	public static boolean inCloseRange(Entity entity1, Entity entity2) {
		
		int x1 = entity1.getPosition().getX();
		int x2 = entity2.getPosition().getX();
		int y1 = entity1.getPosition().getY();
		int y2 = entity2.getPosition().getY();
		
		V2d s1 = entity1.getSize();
		V2d s2 = entity2.getSize();
		int dx = 0;
		int dy = 0;
		
		if (x1 < x2) {
			dx = x2 - (x1 + s1.getX() - 1);
		} else if (x1 > x2) {
			dx = x1 - (x2 + s2.getX());
		}
		if (y1 < y2) {
			dy = y2 - (y1 + s1.getY() - 1);
		} else if (y1 > y2) {
			dy = y1 - (y2 + s2.getY());
		}
		
		if (dx <= 1 && dy <= 1){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Same rule as inRange, but using the FIND_RANGE factor.
	 */
	public static boolean inFindRange(Entity entity1, Entity entity2) {
		if (calcDistance(entity1, entity2) < entity1.getFactor(FactorType.FIND_RANGE)
				+ entity1.getSize().getX() / 2.0 + entity2.getSize().getX() / 2.0){
			return true;
		}
		return false;
	}

}
