/*
 * Hero unit typed as MY_UNIT that always reports it must survive. Its level-up also refreshes
 * quest readiness in the scenario, so setScenario must be called before upgradeLevel.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.Scenario;

public class Hero extends MyUnit {

	private Scenario scenario;
	
	public Hero(GameContext ctx) {
		
		super(ctx, EntityTypeDefinitions.MY_UNIT);
	}
	
	public void upgradeLevel()
	{
		super.upgradeLevel();
		
		// Runs after the base level change, so the quest checks see the new level.
		scenario.updateAllQuestReady();
	}
	
	public boolean needToSurvive()
	{
		return true;
	}
	
	public void setScenario(Scenario scenario) {
		this.scenario = scenario;
	}
}
