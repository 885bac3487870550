package com.solsadex.game.event;

import com.solsadex.game.Spell;

public class SpellEndEvent extends GameEvent {
	private Spell spell;

	public SpellEndEvent(Spell spell) {
		super(SPELL_END);
		this.spell = spell;
	}

	public Spell getSpell() {
		return spell;
	}
	
}
