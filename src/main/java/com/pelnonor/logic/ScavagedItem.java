/*
 * Plain record for one scavenge entry, filled field by field by the Scavenging loader.
 */
package com.pelnonor.logic;

import java.util.HashMap;

public class ScavagedItem {

	public int id;
	public int chance;
	public HashMap<String, Integer> chances = new HashMap<String, Integer>();
	public HashMap<Integer, Integer> elements = new HashMap<Integer, Integer>();

}
