/*
 * Shows tutorial notifications in timed chains: each step displays one message and schedules a
 * TUTORIAL event back to this object, and onEvent picks the next message from currentAction. start
 * shows the first tip after 12000 ms and, in MMO games, a second tip after it. The first
 * isBackpackFirstShown call starts the factor chain, mana when hasMana is set, then damage, armor
 * and dexterity, each a TUTORIAL_DELAY apart. Both chains share currentAction, so starting one
 * while the other's event is pending changes what that event shows.
 */
package com.pelnonor.commons;

import com.pelnonor.logic.GAME;
import com.pelnonor.logic.LogicGS;
import com.solsadex.game.GS;
import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;

public class Tutorial extends Playable{
	private boolean backpackFirstShown = true;
	private boolean foresterShown = false;
	private boolean droppedItem = false;
	private TutorialAction currentAction;

	public Tutorial(GameContext gameContext) {
		super(gameContext);	
	}
	
	/**
	 * Returns true only on the first call, which shows the factors notice and schedules the first
	 * factor tip.
	 */
	public boolean isBackpackFirstShown(boolean hasMana){
		if(backpackFirstShown){
			ctx.getNotificationsManager().showNotification("TUTORIAL_FACTORS", GS.NOTIFICATION_LONG_TIME);
			
			currentAction = hasMana ? TutorialAction.MANA_FACTOR : TutorialAction.DAMAGE_FACTOR;
			ctx.getTaskExecutor().addTask(this, new Event(Event.TUTORIAL), LogicGS.TUTORIAL_DELAY);
			backpackFirstShown = false;
			return true;
		}
		return false;
	}
	

	@Override
	public boolean onEvent(Event event) {
		if(event.getEventType() == Event.TUTORIAL)
		{
			// currentAction must be set by start or isBackpackFirstShown before a TUTORIAL event
			// arrives.
			switch (currentAction)
			{
				case FIRST_TIP:
					ctx.getNotificationsManager().showNotification("TUTORIAL_TIP1", GS.NOTIFICATION_LONG_TIME);
					if(LogicGS.gameType == GAME.MMO)
					{
						currentAction = TutorialAction.SECOND_TIP;
						ctx.getTaskExecutor().addTask(this, new Event(Event.TUTORIAL), LogicGS.TUTORIAL_DELAY);
					}
					break;
				case SECOND_TIP:
					ctx.getNotificationsManager().showNotification("TUTORIAL_TIP2", GS.NOTIFICATION_LONG_TIME);
					break;
				case MANA_FACTOR:
					ctx.getNotificationsManager().showNotification("TUTORIAL_MANA", GS.NOTIFICATION_LONG_TIME);
					currentAction = TutorialAction.DAMAGE_FACTOR;
					ctx.getTaskExecutor().addTask(this, new Event(Event.TUTORIAL), LogicGS.TUTORIAL_DELAY);
					break;
				case DAMAGE_FACTOR:
					ctx.getNotificationsManager().showNotification("TUTORIAL_DAMAGE", GS.NOTIFICATION_LONG_TIME);
					currentAction = TutorialAction.ARMOR_FACTOR;
					ctx.getTaskExecutor().addTask(this, new Event(Event.TUTORIAL), LogicGS.TUTORIAL_DELAY);
					break;
				case ARMOR_FACTOR:
					ctx.getNotificationsManager().showNotification("TUTORIAL_ARMOR", GS.NOTIFICATION_LONG_TIME);
					currentAction = TutorialAction.DEXTERITY_FACTOR;
					ctx.getTaskExecutor().addTask(this, new Event(Event.TUTORIAL), LogicGS.TUTORIAL_DELAY);
					break;
				case DEXTERITY_FACTOR:
					ctx.getNotificationsManager().showNotification("TUTORIAL_DEXTERITY", GS.NOTIFICATION_LONG_TIME);
					break;
			}
			// Every TUTORIAL event is reported as handled; other events return false.
			return true;
		}
		return false;
	}
	
	private enum TutorialAction{
		FIRST_TIP,
		SECOND_TIP,
		MANA_FACTOR,
		DAMAGE_FACTOR,
		ARMOR_FACTOR,
		DEXTERITY_FACTOR;
	}
	
	/**
	 * Shows the forester notice only once per Tutorial instance.
	 */
	public void npcShow()
	{
		if(!foresterShown)
		{
			foresterShown = true;
			ctx.getNotificationsManager().showNotification("TUTORIAL_FORESTER_SHOW", GS.NOTIFICATION_LONG_TIME);
		}
	}

	/**
	 * Shows the dropped-item notice only the first time it is called.
	 */
	public void droppedItem() {
		if(!droppedItem){
			droppedItem = true;
			ctx.getNotificationsManager().showNotification("TUTORIAL_DROPPED_ITEM", GS.NOTIFICATION_LONG_TIME);
		}
		
	}
	
	public void start(){
		currentAction = TutorialAction.FIRST_TIP;
		ctx.getTaskExecutor().addTask(this, new Event(Event.TUTORIAL), 12000);
	}

}
