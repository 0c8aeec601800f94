package com.peldaro.ifensiapp.live;

import com.peldaro.ifensiapp.threadfactory.TaskQueue;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The queue the socket services hand their reader and writer tasks through (three places). */
public class TaskQueueTest {

    /** A task added to a full queue waits for room, while a worker can still take one and make it. */
    @Test(timeout = 10000)
    public void aWorkerTakesFromAFullQueueWhileATaskWaits() throws Exception {
        final TaskQueue queue = TaskQueue.getInstance();
        for (int i = 0; i < 3; i++) {
            queue.addTask(() -> { });
        }
        final Runnable fourth = () -> { };
        Thread adder = new Thread(() -> queue.addTask(fourth));
        adder.start();
        while (adder.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        assertNotNull(queue.getTask());
        adder.join();
        assertTrue(queue.getQueue().contains(fourth));
    }
}
