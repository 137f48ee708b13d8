/*
 * Worker thread that loops, taking due entries from a TimerQueue and calling reset on each, until
 * shutdown sets the stop flag. shutdown then wakes the queue and waits for the thread to end.
 */
package navbuilder.sdk;

final class DispatcherThread extends Thread { 
	/**
	 * Volatile so the loop sees a stop that another thread requested.
	 */
	private volatile boolean stopped;
	// SDK log category
	private Logger log = ErrorReporter.getLogger(2305843009213693952L);
	private TimerQueue taskQueue;
	
	DispatcherThread(final String name, final TimerQueue queue) { 
		super("Dispatcher Thread: " + name);
		taskQueue = queue;
	}
	
	public final synchronized void shutdown() { 
		stopped = true;
		// When called from the dispatcher itself, join is skipped, because a thread that joins
		// itself would wait forever.
		if(Thread.currentThread() != this) { 
			final TimerQueue queue = taskQueue;
			// Notifies on the queue's monitor so any wait on it can end and the loop can check the
			// flag again.
			if (queue != null) { synchronized(queue) { queue.notify(); } }
			try { join(); } catch (InterruptedException e) { /*ignored*/ }
		}
	}
	
	@Override
	public final void run() {
		try {
			while(!stopped) {
				try {
					final TimedEntry entry = taskQueue.takeDue();
					
					if (entry != null) entry.reset();
				} catch (Throwable t) {
					log.severe2(t);
				}
			}
			taskQueue = null;
		} catch (Throwable t) {
			log.debug(t);
		}
	}

}
