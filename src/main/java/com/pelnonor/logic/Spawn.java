/*
 * Holds one scheduled spawn: its hour, minute and command tokens.
 */
package com.pelnonor.logic;

class Spawn {
  public int hour, minute;
  public String[] cmd;

  public Spawn(int hour, int minute, String[] cmd) {
    this.hour = hour;
    this.minute = minute;
    this.cmd = cmd;
  }
}
