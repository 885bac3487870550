package com.solsadex.game.model;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.ui.Icon;

/**
 * Adds chaining to a next handler and showing controls on top of event handling.
 */
public interface EventHandler {
    /**
     * @param e
     * @return true if this event handler handles this event
     */
    public boolean onEvent(Event e);

    /**
     * Request to return the next event handler
     */
    public void doNext();

    public void showControls(Icon icon);
}
