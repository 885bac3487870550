/*
 * Runs path searches on its own thread using a fixed pool of 30 reusable FindPathTask slots, with
 * this object's monitor guarding the slots and the waiting count. findPath claims a free slot and
 * wakes the worker when the first request arrives; run sleeps while nothing waits, then scans all
 * slots, executing filled ones outside the lock and freeing them. When every slot is busy the
 * request is answered at once with a null path. release stops the loop, after which the slot list
 * is cleared.
 */
package com.solsadex.game.map2d.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.FoundPathEvent;
import com.solsadex.game.map2d.Mover;
import com.solsadex.game.model.EventReceiver;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;
import java.util.List;

public class FindPathThread extends Thread {
	private final List<FindPathTask> tasks = new ArrayList<>();
	private boolean end;
	private static final int MAX_TASKS = 30;
	private int waitingTask = 0;
	private TaskExecutor taskExecutor;

	public FindPathThread(GameContext ctx, AStarPathFinder pathFinder) {
		this.taskExecutor = ctx.getTaskExecutor();
		for (int i = 0; i < MAX_TASKS; i++) {
			tasks.add(new FindPathTask(pathFinder, taskExecutor));
		}
	}

	@Override
	public void run() {
		while(!end) {
			synchronized (this) {							
				// Waits only when nothing is queued; findPath holds the same lock, so a request
				// cannot slip in between this check and wait().
				if (waitingTask == 0) {
					try {
						this.wait();
						if(end) {
							break;
						}
					} catch(InterruptedException ex){
						ex.printStackTrace();
					}
				}
			}

			for (int i = 0; i < MAX_TASKS; i++) {			
				FindPathTask task;
				synchronized (this) {
					task = tasks.get(i);
					if (task.isEmpty()) {
						task = null;
					}
				}

				if (task != null) {
					// Runs without the lock, so findPath callers are not blocked for the length of
					// a search.
					try {
						task.execute();
					} catch(NullPointerException npe) {
						// the task is dropped and its slot freed below
					}
					synchronized (this) {										
						// The count drops and the slot is freed even when execute threw, so the
						// slot can be claimed again.
						waitingTask--;
						task.setEmpty();
					}		
				}
			}  
		}				
		tasks.clear();
	}

	public void release() {
		end = true;
		synchronized (this) {			
			if(waitingTask == 0) { //in case if thread is waiting
				this.notify();
			}
		}
	}

	public void findPath(Mover mover, V2d from, V2d to) {
		synchronized(this) {
			if (end) {
				return;
			}
			if(waitingTask == MAX_TASKS) {
				taskExecutor.addTask((EventReceiver) mover, new FoundPathEvent(null), 0);
				return;
			}
			for (int i = 0; i < MAX_TASKS; i++) {
				if (tasks.get(i).isEmpty()) {
					tasks.get(i).setTask(mover, from, to);					
					waitingTask++;
					// Notifies only on the change from 0 to 1, since run waits only while
					// waitingTask is 0.
					if(waitingTask == 1) {  
						notify();
					}
					return;				
				}
			}		
		}
	}	
}
