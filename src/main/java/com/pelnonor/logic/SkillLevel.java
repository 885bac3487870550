/*
 * Tracks a skill's level and the XP earned toward its next level.
 */
package com.pelnonor.logic;

public class SkillLevel {
  private int level;
  private int xp;

  public SkillLevel() {
  }

  public SkillLevel(int level, int xp) {
    this.level = level;
    this.xp = xp;
  }

  public int getLevel() {
    return level;
  }

  public int getXp() {
    return xp;
  }

  public void update(int level, int xp) {
    this.level = level;
    this.xp = xp;
  }

  /**
   * Surplus XP carries over recursively. With work ratio 1 at level 0, adding 35 reaches level 1
   * with 25 left, then level 2 (threshold 20) with 5 left.
   */
  public void addXpPoints(int points, WorkType workType) {
    xp = xp + points;
    int xpDelta = xp - getXpNextLevel(workType);
    if (xpDelta >= 0) {
      level++;
      xp = 0;
      addXpPoints(xpDelta, workType);
    }
  }

  public int getXpNextLevel(WorkType workType) {
    return 5 * workType.getWorkRatio() * (int)Math.pow(2, level + 1);
  }

}
