package com.solsadex.game.task;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.EventReceiver;

class Task
{
	private Event event = null;
    /**
     *  time the task was set and its delay, in milliseconds
     */
    private long creationTime, delayTime;
    private EventReceiver playable;


    public void setTask(EventReceiver playable, Event newEvent, long creationTime, long delayTime)
	{
    	this.playable = playable;
		this.creationTime = creationTime;
		this.delayTime = delayTime;
		this.event = newEvent;
    }

    public Task()
    {}

    /**
     * Put proper event on game only if event is over their life cycle
     *
     * @param time - when called event
     */
    void execute(long time)
    {
    	//if correct event and playable selected and cycle (time passed) 
        if (event != null && time - creationTime >= delayTime && playable != null)
        {
            // Send event to player & mark as invalid;
        	playable.onEvent(event);
            // A null event marks the slot free, so each task fires once and the slot can be
            // reused.
            event = null;
        }
    }

	public void addPauseTime(long addTime)
	{
		// Moving the creation time forward keeps a paused period from counting toward the delay.
		creationTime += addTime;
	}


	public boolean isEmpty()
	{
		if (event == null) return true;
		return false;
	}


	public void clear()
	{
		event = null;
		playable = null;
	}


	/**
	 * Check if this task holds the given receiver and event
	 */
	boolean isTheSame(EventReceiver playable, Event event)
	{
		if (this.playable.equals(playable) && this.event.equals(event))
			return true;
		return false;
	}
}
