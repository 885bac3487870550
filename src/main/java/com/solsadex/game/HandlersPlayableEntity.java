/*
 * A playable entity that passes each tick, control display and event to its registered
 * EventHandlers, in the order they were registered. Events reach the handlers only while the
 * entity has life above zero and is not removed. The first handler that returns true consumes the
 * event, and super.onEvent is then skipped. Death clears every handler, so later ticks and events
 * reach none of them.
 */
package com.solsadex.game;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.EventHandler;
import com.solsadex.game.model.ui.Icon;

import java.util.ArrayList;

public abstract class HandlersPlayableEntity extends PlayableEntity {

	protected ArrayList<EventHandler> eventHandlers = new ArrayList<EventHandler>();
	
	public HandlersPlayableEntity(GameContext ctx) {
		super(ctx);
	}
	
	/**
	 * ArrayList allows duplicates, so registering the same handler twice makes it run twice per
	 * tick.
	 */
	public void registerEventHandler(EventHandler eventHandler) {
		eventHandlers.add(eventHandler);
	}
	
	/**
	 * Removes only the first occurrence of a handler registered more than once.
	 */
	public void unregisterEventHandler(EventHandler eventHandler) {
		eventHandlers.remove(eventHandler);
	}
	
	@Override
	protected void doNext() {
		super.doNext();
		
		// The size is read again on each pass, so a handler added during the loop is also called
		// in the same tick.
		for (int i = 0; i < eventHandlers.size(); i++) {
			eventHandlers.get(i).doNext();
		}
	}
	
	protected void showControls(Icon selectedEntityImages) {
		for (int i = 0; i < eventHandlers.size(); i++) {
			eventHandlers.get(i).showControls(selectedEntityImages);
		}
	}

	@Override
	protected void onDeath() {
		eventHandlers.clear();
	}
	
	@Override
	public boolean onEvent(Event event) {
		if (getLife() > 0 && !this.removed) {
			for (int i = 0; i < eventHandlers.size(); i++) {
				if (eventHandlers.get(i).onEvent(event)) {
					return true;
				}
			}
		}
		
		return super.onEvent(event);
	}

}
