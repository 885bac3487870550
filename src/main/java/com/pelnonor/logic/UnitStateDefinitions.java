/*
 * Supplies five UnitState constants, each returning its fixed lower-case name from getName.
 */
package com.pelnonor.logic;

import com.solsadex.game.model.UnitState;

public enum UnitStateDefinitions implements UnitState {
  STOP("stop"),
  WALK("walk"),
  ATTACK("attack"),
  DEATH("death"),
  SPELL("spell");

  private String name;

  UnitStateDefinitions(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
