/*
 * Shows one factor's value as an icon with a number beside it, plus an upgrade button that spends
 * level points on that factor. The constructor picks the texture frame from a static
 * factor-to-frame map and sizes the icon and number from slotSize. It hands the button to the
 * LevelPoints holder only while points remain. A click spends one point, or with more than 20
 * points asks for a count through a numeric text input, and either way adds the amount spent to
 * the shown number. updateLevelPoints redraws the remaining-points count on the button, or removes
 * the button once none are left.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.RpgFactors;
import com.solsadex.game.GameContext;
import com.solsadex.game.TextInputListener;
import com.solsadex.game.TextInputType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.ui.Button;
import com.solsadex.game.model.ui.FontType;
import com.solsadex.game.model.ui.Icon;
import com.solsadex.game.model.ui.Number;
import com.solsadex.game.model.ui.OnClickListener;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.HashMap;

public class FactorIcon extends Icon{

	private Number number;
	private Button upgradeButton;
	private LevelPoints levelPoints;
	private int slotSize;
	/**
	 * Frame index in the FACTORS texture for each factor; only these four factors have a frame
	 * here.
	 */
	private static HashMap<FactorType, Integer> factorToIcon = new HashMap<FactorType, Integer>();
	
	static{
		factorToIcon.put(FactorType.DAMAGE, 1);
		factorToIcon.put(RpgFactors.ARMOR,0);
		factorToIcon.put(RpgFactors.DEXTERITY,2);
		factorToIcon.put(RpgFactors.MAX_MANA,3);
	}
	
	public FactorIcon(GameContext ctx, final FactorType factorType, int value, int slotSize, V2d position, final LevelPoints levelPoints) {
		super(ctx, new TextureInfo(RpgPack.FACTORS, factorToIcon.get(factorType)), position, false);
		this.slotSize = slotSize;
		this.levelPoints = levelPoints;
		// Sizes scale with the slot: with slotSize 100 the icon is 80x40 and the number sits at x
		// 40 with font size 33.
		V2d iconSize = new V2d((int)(slotSize * 0.8), (int)(slotSize * 0.4));
		number = new Number(ctx, new V2d((int)(slotSize * 1.2/3), 0), value, FontType.BLACK, slotSize / 3, TextAlign.LEFT);
		add(number);
		getSpriteModel().setRequestedSize(iconSize);
		
		// The button sits 1.2 slots to the right of the icon's own position.
		upgradeButton = new Button(ctx, new TextureInfo(RpgPack.UI_ICONS, RpgCategory.UPGRADE_AVAILABLE), V2d.add(getSpriteModel().getPosition(), new V2d((int)(slotSize * 1.2), 0)));
		V2d upgradeSize = new V2d((int)(slotSize * 0.4));
		upgradeButton.getSpriteModel().setRequestedSize(upgradeSize);
		upgradeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public boolean onClick() {
				// Above 20 points the player types how many to spend; otherwise each click spends
				// exactly one point and bumps the shown value by one.
				if(levelPoints.getLevelPoints() > 20){
					addManyLevelPoints(factorType.getId());
				}
				else{
					number.setNumber(number.getNumber() + 1);
					levelPoints.spendLevelPoint(factorType.getId(), 1);
				}
				return true;
			}
		});
		
		// The button only joins the LevelPoints holder when there are points to spend;
		// updateLevelPoints then puts the count on it.
		if(levelPoints.getLevelPoints() > 0){
			levelPoints.add(upgradeButton);
			updateLevelPoints();
		}
	}

	private void addManyLevelPoints(final int type) {
		final FactorType factor = FactorType.getFactor(type);
		String label = ctx.getNotificationsManager().getString(factor.getName()) + " +";
		ctx.getGameListener().showTextInput(TextInputType.NUMBER, new TextInputListener() {
			
			@Override
			public void onTextEntered(String text) {
				try{
					// Non-numeric text throws NumberFormatException, which is caught and printed,
					// so nothing is spent. A count above the available points is capped: with 30
					// available, entering 50 spends 30.
					int count = Integer.valueOf(text);
					if(count > levelPoints.getLevelPoints()){
						count = levelPoints.getLevelPoints();
					}
					levelPoints.spendLevelPoint(type, count);
					number.setNumber(number.getNumber() + count);
				}
				catch(NumberFormatException  e){
					e.printStackTrace();
				}
			}
		}, label);
	}
	
	public void updateLevelPoints(){
		int points = levelPoints.getLevelPoints();
		// Old count labels are dropped first so repeated updates do not stack numbers on the
		// button.
		upgradeButton.removeAllPlayables();
		if(points > 0){
			upgradeButton.add(new Number(ctx, new V2d(), points, FontType.BLACK, slotSize / 3, TextAlign.CENTER));
		}
		else{
			levelPoints.remove(upgradeButton);
		}
	}

	/**
	 * Adds the delta to the shown value rather than replacing it.
	 */
	public void changeNumber(int value){
		number.setNumber(number.getNumber() + value);
	}

	public void hide(){
		levelPoints.remove(upgradeButton);
	}

	public Button getUpgradeButton() {
		return upgradeButton;
	}
	
}
