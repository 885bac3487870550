package com.solsadex.game.model;

import com.solsadex.game.event.Event;

/**
 * Event receiver on the model side.
 */
public interface EventReceiver {
    /**
     * The result tells the caller whether this receiver handled the event.
     */
    public boolean onEvent(Event e);
}
