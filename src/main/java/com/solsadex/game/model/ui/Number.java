/*
 * A text label that displays a long as formatted text, with an optional currency prefix and suffix
 * character. Every public constructor goes through the protected one, which builds an empty
 * TextInfo from the font type. They then set the rounding flag or suffix and call setNumber, which
 * stores the value and rewrites the label text.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextInfo;

import java.util.ArrayList;

public class Number extends TextLabel {
	protected boolean shiftable;
	/**
	 * Keeps the constructor's position; setPosition here moves only the sprite, while WaveNumber
	 * also updates this field.
	 */
	protected V2d position;

	/**
	 * Suffix written after the digits; when it is set, thousands separators are dropped.
	 */
	private Character specialCharacter;

	private long number = 0l;
	private boolean round;
	private String currency = "";

	public Number(GameContext ctx, V2d position, long number,
			FontType fontType, int textSize, TextAlign align,
			Character specialCharacter) {
		this(ctx, position, fontType, textSize, align, "");

		this.specialCharacter = specialCharacter;

		setNumber(number);
	}

	public Number(GameContext ctx, V2d position, long number,
			FontType fontType, int textSize, TextAlign align, boolean shouldRound) {
		this(ctx, position, fontType, textSize, align, "");

		this.round = shouldRound;

		setNumber(number);
	}

	public Number(GameContext ctx, V2d position, long number,
			FontType fontType, int textSize, TextAlign align,
			boolean shouldRound, String currency) {
		this(ctx, position, fontType, textSize, align, currency);

		this.round = shouldRound;

		setNumber(number);
	}
	
	public Number(GameContext ctx, V2d position, long number,
			FontType fontType, int textSize, TextAlign align) {
		this(ctx, position, fontType, textSize, align, "");

		setNumber(number);
	}
	
	public Number(GameContext ctx, V2d position, long number,
			FontType fontType, int textSize, TextAlign align, String currency) {
		this(ctx, position, fontType, textSize, align, currency);

		setNumber(number);
	}

	protected Number(GameContext ctx, V2d position, FontType fontType,
			int textSize, TextAlign align, String currency) {
		super(ctx, new TextInfo("", textSize, fontType.color, fontType.font,
				align, 0, true, fontType.borderColor), position);

		this.position = position;

		this.shiftable = false;

		this.currency = currency;
		getSpriteModel().setContainsRelativePositioning(true);
	}

	public void setNumber(long number) {
		// Rounding clears any suffix and scales at most twice: 25,000 becomes 25 with 'k', and
		// 12,345,678 becomes 12,345 then 12 with 'm'; the division truncates, and values up to
		// 10,000 stay as they are.
		if (round) {
			specialCharacter = null;
			if (number > 10000) {
				number /= 1000;
				specialCharacter = 'k';
			}

			if (number > 10000) {
				number /= 1000;
				specialCharacter = 'm';
			}
		}

		this.number = number;

		if (specialCharacter != null) {
			setText(currency + number + specialCharacter);
		} else {
			// Without a suffix the number gets the default locale's grouping, e.g. 1234567 shown
			// as 1,234,567 where commas are used.
			setText(currency + String.format("%,d", number));
		}
	}

	public long getNumber() {
		return number;
	}

	/**
	 * Returns the live child list, which FPS counts.
	 */
	@Override
	public ArrayList<Playable> getContainedPlayables() {
		return playables;
	}

	public void setPosition(V2d v2d) {
		this.getSpriteModel().setPosition(v2d);
	}

	public V2d getPosition() {
		return this.getSpriteModel().getPosition();
	}
}
