/*
 * Schedules TimedEntry objects on a TimerQueue by due time and runs them on a DispatcherThread
 * bound to the same queue and scope name. startWorker must be called before entries are processed.
 */
package navbuilder.sdk;

public class EventQueue {

    private TimerQueue queue;
    private DispatcherThread worker;
    private final String scope;

    protected EventQueue(String scope) {
        this.scope = scope;
        this.queue = new TimerQueue();
        this.worker = new DispatcherThread(scope, queue);
    }

    public void close() {
        pauseWorker();
        queue.clear();
        // After close, the queue and worker are null, so the object must not be used again.
        queue = null;
        worker = null;
    }

    public void startWorker() {
        if (!worker.isAlive()) {
            // A terminated Java thread cannot be restarted, so a new DispatcherThread on the same
            // queue replaces it.
            if (worker.getState() == Thread.State.TERMINATED) {
                worker = new DispatcherThread(scope, queue);
            }
            worker.start();
        }
    }

    public void pauseWorker() {
        if (worker.isAlive()) {
            worker.shutdown();
        }
    }

    public boolean schedule(TimedEntry entry) {
        queue.schedule(entry, System.currentTimeMillis());
        return true;
    }

    public boolean scheduleDelayed(TimedEntry entry, long delay) {
        // A negative delay is clamped, so the entry is due at the current time.
        if (delay < 0) {
            delay = 0;
        }
        queue.schedule(entry, System.currentTimeMillis() + delay);
        return true;
    }

    public boolean scheduleWithPayload(TimedEntry entry, Object payload) {
        entry.value = payload;
        queue.schedule(entry, System.currentTimeMillis());
        return true;
    }

    public boolean scheduleNow(TimedEntry entry) {
        // A due time of 0 is earlier than any clock-based due time set by the other schedule
        // methods.
        queue.schedule(entry, 0);
        return true;
    }

    public void cancel(TimedEntry entry) {
        queue.cancel(entry);
    }

    public void remove(Object key) {
        queue.cancelByKey(key);
    }
}
