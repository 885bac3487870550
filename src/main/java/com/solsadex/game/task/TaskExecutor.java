package com.solsadex.game.task;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.EventReceiver;
import com.solsadex.game.util.L;

import java.util.ArrayList;

/**
 * Holds a growing pool of delayed tasks and fires their events when due.
 */
public class TaskExecutor implements Executable
{
	/**
	 * Initial pool size. It grows by one each time every slot is full and stays equal to the
	 * list's size.
	 */
	private int TASKS_SIZE = 100;
	private int lastTaskNr = 0;
    private final ArrayList<Task> threadTasks = new ArrayList<Task>();
    private double speed = 1;
	private Task task;
	private boolean released = false;
    
    /**
     * Fill list with new objects
     */
    public TaskExecutor()
    {
    	for (int i = 0; i < TASKS_SIZE; i++)
    	{
    		threadTasks.add(new Task());
    	}
    }
    
    /**
     * Multiplier applied to the delay of newly added tasks
     */
    public void setSpeed(double speed)
    {
    	this.speed = speed;
    }
    
    public double getSpeed()
    {
    	return speed;
    }

    @Override
    public synchronized void execute()
    {
        try
        {
        	long currentTime = System.currentTimeMillis();
            for (int i = 0; i < TASKS_SIZE; i++)
                threadTasks.get(i).execute(currentTime);
        }
        // tolerated only once the executor has been released
        catch (NullPointerException e)
		{
        	// A NullPointerException is tolerated only after release.
        	if (!released) throw e;
		}
    }

    /**
     * Add a new task to the queue where game will try to trigger event
     * on planned time in the future.
     * @param delayTime delay in milliseconds, scaled by speed; -1 restarts the search from the first record
     */
    @Override
    public synchronized void addTask(EventReceiver playable, Event event, long delayTime)
    {		
		if (released) return;
		int taskCalculation = 0;
		// A delay of -1 also becomes a negative scaled delay, so the task fires on the next
		// execute.
		if (delayTime == -1)
		{
			lastTaskNr = 0;
		}
		// search for a vacant record starting after the last used one
    	do {
			
			// Round-robin search from lastTaskNr that wraps at the end and checks each slot at
			// most once.
			task = threadTasks.get(lastTaskNr);
			if (task.isEmpty())
			{
				// The delay is scaled when added, so a later setSpeed leaves queued tasks
				// unchanged. For example, 1000 ms at speed 0.5 becomes 500 ms.
				task.setTask(playable, event, System.currentTimeMillis(), (long) (delayTime * speed));
				lastTaskNr++;
				if (lastTaskNr >= TASKS_SIZE)
					lastTaskNr = 0;
				return;
			}
			lastTaskNr++;
			if (lastTaskNr >= TASKS_SIZE)
				lastTaskNr = 0;
			taskCalculation ++;
		}while(taskCalculation != TASKS_SIZE);
    	//now all tasks are taken so add new:
    	task = new Task();
    	threadTasks.add(task);
    	task.setTask(playable, event, System.currentTimeMillis(), (long) (delayTime * speed));
    	// The logged size is the value before the increment.
    	L.d(this, "increase tasks size to=" + TASKS_SIZE);
    	TASKS_SIZE++;
    }

    /**
     * Removes all identical tasks
     */
    @Override
    public synchronized void removeTask(EventReceiver playable, Event event)
    {
        for (int i = 0; i < threadTasks.size(); i++)
        {
        	Task t = threadTasks.get(i);
			// Cleared slots hold null fields, so isTheSame is only called on occupied ones.
			if (!t.isEmpty() && t.isTheSame(playable, event))
            {
				t.clear();
            }
        }
    }

    /**
     * Clears all tasks and stops accepting new ones
     */
	public synchronized void release()
	{
		for (int i = 0; i < TASKS_SIZE; i++)
        	threadTasks.get(i).clear();
		released = true;
	}


	public synchronized void addPauseTime(long timeAddPeriod)
	{
		// Empty slots are shifted too. setTask overwrites their time when they are reused.
		for (int i = 0; i < TASKS_SIZE; i++)
        	threadTasks.get(i).addPauseTime(timeAddPeriod);
	}
}
