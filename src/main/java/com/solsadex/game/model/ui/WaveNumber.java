/*
 * A Number that displays wave progress as "wave/total", such as 3/10, instead of a single number.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;

public class WaveNumber extends Number {
	private int waveNumber = 0;
	private int allWavesNumber = 0;
	
	public WaveNumber(GameContext ctx, V2d position, int waveNumber,
			int allWavesNumber, FontType fontType, int textSize, TextAlign align) {
		// The superclass first renders waveNumber alone; setWaves then overwrites it with the
		// fraction.
		super(ctx, position, waveNumber, fontType, textSize, align);
		
		setWaves(waveNumber, allWavesNumber);
	}
	
	public void setWaves(int waveNumber, int allWavesNumber) {
		this.waveNumber = waveNumber;
		this.allWavesNumber = allWavesNumber;
		
		// Child playables are dropped on every update.
		playables.clear();
		
		String stringNumber = String.valueOf(waveNumber) + "/" + String.valueOf(allWavesNumber);
		
		setText(stringNumber);
	}
	
	public void setWaveNumber(int waveNumber) {
		setWaves(waveNumber, allWavesNumber);
	}

	@Override
	public long getNumber() {
		// Always throws, since the shown text is a fraction rather than a single number.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setPosition(V2d v2d) {
		this.position = v2d;
		
		setWaves(waveNumber, allWavesNumber);
		
		this.getSpriteModel().setPosition(v2d);
	}
}
