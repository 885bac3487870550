/*
 * Building with the sign subtype that can never be selected. When entered, it shows its text,
 * looked up by the scenario's sign manager in the scenario's language, as a long notification.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.Scenario;
import com.solsadex.game.model.EntitySubType;

import java.util.ArrayList;

public class SignBuilding extends Building
{
	public SignBuilding(GameContext gameContext) {
		super(gameContext);
	}

	private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();
	
	static
	{
		subType.add(EntitySubTypeDefinitions.SIGN);
	}
	
	@Override
	public boolean isSelected() {
		return false;
	}
	
	@Override
	public ArrayList<EntitySubType> getEntitySubType() {
		return subType;
	}
	
	@Override
	public boolean enter(Scenario scenario) {
		
		String text = scenario.getSignManager().getSignContent(this, scenario.getLang());
		
		// A sign with no text for that language shows nothing, yet entering still succeeds.
		if (text != null)
			ctx.getNotificationsManager().showNotification(text, GS.NOTIFICATION_LONG_TIME);
		
		return true;
	}
}
