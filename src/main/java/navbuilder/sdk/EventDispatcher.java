/*
 * Accepts tasks into five sources under the object lock and hands itself to the ThreadPoster
 * whenever an add reports success. run picks one task while holding the lock, then executes it
 * after releasing the lock, so a running task can submit further work without blocking on this
 * dispatcher.
 */
package navbuilder.sdk;

/**
 * Runs one queued task per post to the owner thread. The filter queue goes first, then the single
 * priority slot, then the default, secondary and tertiary queues.
 */
final class EventDispatcher implements Runnable {

    private StateHolder currentTask;
    private FilterQueue mainQueue;
    private TaskQueue secondaryQueue;
    private TaskQueue tertiaryQueue;
    private TaskQueue defaultQueue;
    private ThreadPoster owner;
    private RunnableTask priorityTask;

    EventDispatcher(ThreadPoster owner) {
        this.owner = owner;
        mainQueue = new FilterQueue(50);
        defaultQueue = new TaskQueue(10);
        secondaryQueue = new TaskQueue(5);
        tertiaryQueue = new TaskQueue(10);
    }


    /**
     * queueType 2 fills the priority slot, 3 the filter queue, 10 the secondary, 11 the tertiary,
     * and any other value the default queue. The slot keeps only the newest task and posts only if
     * it was empty, since replacing a waiting task adds no new task to run. A type-2 task must be
     * a RunnableTask or the cast throws ClassCastException.
     */
    private synchronized void enqueue(int queueType, StateHolder task) {
        boolean result = false;
        boolean shouldNotify = true;

        if (queueType == 2) {
            result = priorityTask == null;
            priorityTask = (RunnableTask)task;
        } else if (queueType == 3) {
            result = mainQueue.add(task);
            // Waiters are woken for the filter queue only when it holds something after the add.
            shouldNotify = (mainQueue.size() != 0);
        } else if (queueType == 10) {
            result = secondaryQueue.add(task);
        } else if (queueType == 11) {
            result = tertiaryQueue.add(task);
        } else {
            result = defaultQueue.add(task);
        }

        if (shouldNotify) {
            notifyAll();
        }

        if (result) {
            owner.post(this);
        }
    }


    final synchronized void submit(int queueType, StateHolder task) {
        enqueue(queueType, task);
    }


    @Override
    public final void run() {
        StateHolder task = null;

        synchronized (this) {
            if (mainQueue.size() != 0) {
                task = mainQueue.next();
            } else if (priorityTask != null) {
                task = priorityTask;
                priorityTask = null;
            } else if (defaultQueue.size() != 0) {
                task = defaultQueue.next();
            } else if (secondaryQueue.size() != 0) {
                task = secondaryQueue.next();
            } else if (tertiaryQueue.size() != 0) {
                task = tertiaryQueue.next();
            }
        }

        currentTask = task;
        if (currentTask == null) {
            return;
        }

        // Mode 3 must be a ResultEvent, whose fields go to its owner's onFetchEvent; mode 5 must
        // be a RunnableTask, whose runnable is built and run; any other mode is dropped without
        // action.
        switch (currentTask.defaultMode) {
            case 3:
                // progress notification
                final ResultEvent baseTask = (ResultEvent)currentTask;
                baseTask.owner.onFetchEvent(baseTask.request, baseTask.type,
                    baseTask.error, baseTask.progress, baseTask.data);
                break;
            case 5:
                ((RunnableTask)currentTask).createRunnable().run();
                break;
            default:
                break;
        }
    }
}
