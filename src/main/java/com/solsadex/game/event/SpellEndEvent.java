/*
 * Game event typed SPELL_END built from either a Spell or an Icon animation; the field not given
 * stays null, so a receiver must check which getter returns a value.
 */
package com.solsadex.game.event;

import com.solsadex.game.Spell;
import com.solsadex.game.model.ui.Icon;

public class SpellEndEvent extends GameEvent {
	private Spell spell;
	private Icon animation;

	public SpellEndEvent(Spell spell) {
		super(SPELL_END);
		this.spell = spell;
	}

	public SpellEndEvent(Icon animation) {
		super(SPELL_END);
		this.animation = animation;
	}

	public Spell getSpell() {
		return spell;
	}

	public Icon getAnimation() {
		return animation;
	}
	
}
