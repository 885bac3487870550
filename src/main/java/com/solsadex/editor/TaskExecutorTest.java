/*
 * Manual check of TaskExecutor timing. A local Playable logs, on each event, the time since it was
 * created and sometimes sleeps one second. It then queues a new instance with the same event and
 * 200L. main seeds one task and calls execute in an endless loop, so the chain runs until the
 * process is stopped.
 */
package com.solsadex.editor;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.TaskExecutor;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;

import org.apache.log4j.PropertyConfigurator;

public class TaskExecutorTest {

    public static void main(String[] args) {
        try {
            final TaskExecutor executor = new TaskExecutor();

            PropertyConfigurator.configure("logger.properties");
            L.info(TaskExecutorTest.class, "Starting editor...");

            class TestPlayable extends Playable {
                private long lastTickTime = System.currentTimeMillis();

                public TestPlayable() {
                    super(null);
                }

                @Override
                public boolean onEvent(Event event) {
                    long tickTime = System.currentTimeMillis();
                    // Each instance is created just before it is queued, so this delay spans from
                    // queueing to handling and leaves out the previous handler's sleep.
                    long delay = tickTime - lastTickTime;
                    lastTickTime = tickTime;
                    L.d(executor, "tick " + delay);

                    if (RandomGenerator.nextBoolean()) {
                        try {
                            // The sleep holds up the handling thread before the next task is
                            // queued; an interrupt is ignored.
                            Thread.sleep(1000L);
                        } catch (InterruptedException ie) {

                        }
                    }
                    executor.addTask(new TestPlayable(), Event.TickEvent, 200L);
                    return true;

                }
            }

            executor.addTask(new TestPlayable(), Event.TickEvent, 200L);
            for (;;) {
                executor.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
