package com.solsadex.game.task;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.EventReceiver;

/**
 * Where automated operations are executed
 */
public interface Executable {
    /**
     * Executes the tasks whose time has come.
     */
    public void execute();

    /**
     * Add a new task to the queue where game will try to trigger event
     * on planned time in the future.
     * @param delayTime  0 for trigger it in next cycle
     */
    public void addTask(EventReceiver playable, Event event, long delayTime);

    /**
     * Some plans canceled
     */
    public void removeTask(EventReceiver playable, Event event);
}
