/*
 * Callback that carries out a spawn command given as tokens.
 */
package com.pelnonor.logic;

public interface Spawner {
  void spawn(String[] cmd);
}
