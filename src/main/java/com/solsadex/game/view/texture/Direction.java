/*
 * Maps compass directions to ids, names and unit step vectors, and picks the direction whose
 * sector holds the angle from one point to the next; O is the no-movement entry with a zero
 * vector.
 */
package com.solsadex.game.view.texture;

import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;

public enum Direction {

  N(0, "n"),
  NE(1, "ne"),
  E(2, "e"),
  SE(3, "se"),
  S(4, "s"),
  SW(5, "sw"),
  W(6, "w"),
  NW(7, "nw"),
  O(8, "o");

  private int directionId;
  private String directionName;
  private static Direction[] directions = values();
  /**
   * Indexed by ordinal, so its order must match the order of the constants.
   */
  private static V2d[] vectors = {
    new V2d(0, 1),
    new V2d(1, 1),
    new V2d(1, 0),
    new V2d(1,-1),
    new V2d(0,-1),
    new V2d(-1,-1),
    new V2d(-1, 0),
    new V2d(-1, 1),
    new V2d(0, 0),
  };

  Direction(int directionId, String name) {
    this.directionId = directionId;
    this.directionName = name;
  }

  public int getDirectionId() {
    return directionId;
  }

  public String getDirectionName() {
    return directionName;
  }

  public V2d getVector() {
    return vectors[this.ordinal()];
  }

  public static Direction getDirection(V2d position, V2d nextStep) {
    // Each direction covers a 45-degree sector; a full turn wraps back to north.
    int angel = (int) Math.round(Calculator.calcAngel(position, nextStep) / 45.0);
    // Example: an angle of 100 gives 100/45 = 2.22, rounded to 2, which is E.
    return directions[angel == 8 ? 0 : angel];
  }
}
