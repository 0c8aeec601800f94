package com.peldaro.ifensiapp.threadfactory;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * 任务队列
 */
public class TaskQueue {

    private static TaskQueue downloadTaskMananger;

    /**
     * 任务队列
     */
    private ArrayBlockingQueue<Runnable> queueList = new ArrayBlockingQueue<>(3);

    /**
     * Single shared instance. All tasks go through this one queue, and its monitor guards getTask
     * and addTask's wake-up.
     */
    private TaskQueue() {
    }

    public static TaskQueue getInstance() {
        if (downloadTaskMananger == null) {
            downloadTaskMananger = new TaskQueue();
        }
        return downloadTaskMananger;
    }


    /**
     * 添加任务
     *
     * @param runnable Runnable
     */
    public void addTask(Runnable runnable) {
        // put blocks while three tasks are already queued; it waits outside the monitor that
        // getTask uses, so a worker can still take a task and make room. If the thread is
        // interrupted, the task is dropped.
        try {
            // 将runnable对象放进队列，队列已满时等待
            queueList.put(runnable);
            synchronized (downloadTaskMananger) {
                // 唤醒一个等待中的线程，告诉它可以拿任务了
                downloadTaskMananger.notify();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断任务队列是否为空
     */
    public boolean isEmpty() {
        return queueList.isEmpty();
    }

    /**
     * 取出一个可执行的任务，队列为空时返回null
     *
     * @return Runnable
     */
    public Runnable getTask() {
        // Returns null instead of waiting when nothing is queued. It also returns null if the take
        // is interrupted.
        synchronized (downloadTaskMananger) {
            if (queueList.size() > 0) {
                Runnable runnable = null;
                try {
                    // take() 获取并移除队列头部的任务
                    runnable = queueList.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return runnable;
            } else {
                return null;
            }
        }
    }

    /**
     * 删除任务
     *
     * @param runnable Runnable
     */
    public void removeTask(Runnable runnable) {
        if (!queueList.isEmpty()) {
            if (queueList.contains(runnable)) {
                queueList.remove(runnable);
            }
        }
    }

    /**
     * 清空队列
     */
    public void clearAllTask() {
        // queueList is assigned at construction and never reassigned, so the null check never
        // fails.
        if (queueList != null) {
            queueList.clear();
        }
    }

    public int getTaskSize() {
        return queueList.size();
    }

    public ArrayBlockingQueue<Runnable> getQueue() {
        return queueList;
    }
}
