/*
 * Base class for spells: init sets the id and mana cost, subclasses implement castSpell, and clone
 * makes copies.
 */
package com.solsadex.game;

public abstract class Spell implements Cloneable {
	private int manaCost;
	protected int spellId;

	/**
	 * Must be called before use, since no constructor sets the id or cost.
	 */
	public void init(int spellId, int manaCost) {
		this.spellId = spellId;
		this.manaCost = manaCost;
	}

	public abstract long castSpell(PlayableEntity mage, PlayableEntity target, int levels);

	public int getManaCost() {
		return manaCost;
	}

	public boolean isForEnemies() {
		return true;
	}

	public void finish(boolean finishAll) {
	}

	public int getId() {
		return spellId;
	}

	/**
	 * Makes a shallow copy. The class implements Cloneable, so the null branch is not reached.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
