/*
 * One reusable slot in FindPathThread's pool: setTask fills it and clears the empty flag, execute
 * runs the search and queues a FoundPathEvent for the mover with delay 0, and setEmpty frees the
 * slot again. The mover must also implement EventReceiver, because execute casts it.
 */
package com.solsadex.game.map2d.impl;

import com.solsadex.game.event.FoundPathEvent;
import com.solsadex.game.map2d.Mover;
import com.solsadex.game.model.EventReceiver;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.V2d;

class FindPathTask {
	private Mover mover;
	private V2d from;
	private V2d to;
	/**
	 * Starts true so a newly built slot counts as free.
	 */
	private boolean empty = true;
	private AStarPathFinder pathFinder;
	private TaskExecutor taskExecutor;
	
	public FindPathTask(AStarPathFinder pathFinder, TaskExecutor taskExecutor) {
		this.pathFinder = pathFinder;
		this.taskExecutor = taskExecutor;
	}
	
	public void setTask(Mover mover, V2d from, V2d to) {
		empty = false;
		this.mover = mover;
		this.from = from;
		this.to = to;
	}
	
	public void execute(){
		Path path = pathFinder.findPath(mover, from, to);
		taskExecutor.addTask((EventReceiver) mover, new FoundPathEvent(path), 0);
	}

	public boolean isEmpty() {
		return empty;
	}	
	
	public void setEmpty() {
		empty = true;
	}
}
