/*
 * Marker interface that declares no members.
 */
package com.solsadex.game.map2d.impl;

public interface TerrainType {

}
