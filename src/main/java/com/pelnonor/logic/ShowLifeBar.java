/*
 * Ways a life bar can be shown or hidden.
 */
package com.pelnonor.logic;

public enum ShowLifeBar {
  SHOW, HIDE, SHOW_AFTER_CLICK
}
