package com.peldaro.ifensiapp.threadfactory;

import java.util.concurrent.TimeUnit;

/**
 * Takes tasks from the shared TaskQueue and starts each on its own thread (a task may run for
 * long, like a socket reader), until setStop(true).
 */
public class ThreadFacory implements Runnable {

    private volatile boolean stop;

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    @Override
    public void run() {
        TaskQueue queue = TaskQueue.getInstance();
        while (!stop) {
            Runnable task;
            try {
                // Polls the blocking queue itself, not getTask(), which returns at once when it
                // is empty: the timeout waits for a task and lets a stop be seen.
                task = queue.getQueue().poll(500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
            if (task != null) {
                new Thread(task).start();
            }
        }
    }
}
