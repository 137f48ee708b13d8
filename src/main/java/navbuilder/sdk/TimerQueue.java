package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Orders entries by timestamp for the backing list; entries are due once their timestamp is
 * earlier than the current clock time.
 */
final class TimerQueue implements TimedOrderable
{
	
	/**
	 * Creates the queue. Entries are kept in ascending order of their timestamp.
	 */
	public TimerQueue()
	{
		this.queue = new UniqueElementList(this);
	}
	
	/**
	 * Clear this queue.
	 */
	final synchronized void clear()
	{
		this.queue.removeAll();
	}
	
	/**
	 * Cancel a timed entry.
	 * @param entry the entry that needs to be canceled.
	 * @return true if sucessfully canceled. Otherwise false.
	 */
	final synchronized boolean cancel(TimedEntry entry)
	{
		return this.queue.remove(entry);
	}
	
	/**
	 * Sets the entry's timestamp and inserts it; a null entry is ignored. notifyAll wakes takeDue
	 * so it can recompute its wait against a possibly earlier head.
	 */
	final synchronized void schedule(TimedEntry entry, long time)
	{
		if(entry != null)
		{
			if (time < 0)
			{
				throw new IllegalArgumentException("Time can't be less then 0");
			}
			entry.timestamp = time;
			this.queue.matches(entry);
			notifyAll();
		}
	}
	
	/**
	 * Equal timestamps compare as 0, so ties keep whatever order the backing list gives them.
	 */
	@Override
	public final int compare(Object obj1, Object obj2)
	{
		TimedEntry entry1 = (TimedEntry) obj1;
		TimedEntry entry2 = (TimedEntry) obj2;	
		if(entry1.timestamp < entry2.timestamp)
		{
			return -1;
		}
		else if (entry1.timestamp > entry2.timestamp)
		{
			return 1;
		}
		return 0;
	}
	

	/**
	 * Cancel all entries in the queue that has the specified reference.
	 * @param ref The specified reference value to find.
	 * @return true if sucessfully canceled. Otherwise false.
	 */
	final synchronized boolean cancelByKey (Object ref)
	{
		boolean foundAndCanceled = false;
		if(ref != null)
		{
			// Matches are collected first and removed afterwards, so the queue is not modified
			// while its enumeration is still being walked.
			Vector entriesToCancel = new Vector();
			Enumeration queueElements = this.queue.elements();
			while (queueElements.hasMoreElements()==true)
			{
				TimedEntry e = (TimedEntry)queueElements.nextElement();
				if (e.value != null && e.value.equals(ref))
				{
					entriesToCancel.addElement(e);
					foundAndCanceled = true;
				}
			}
			for(int i=0;i<entriesToCancel.size();i++)
			{
				this.queue.remove(entriesToCancel.elementAt(i));
			}
		}
		return foundAndCanceled;
	}
	

	/**
	 * Take an entry whose time has passed, waiting until the head entry is due.
	 * If the queue is empty, wait up to one second and return null.
	 * @return a due entry, or null if the queue was empty.
	 */
	final synchronized TimedEntry takeDue()
	{
		TimedEntry entry=null;
		while (true)
		{
			long current = System.currentTimeMillis();
			TimedEntry head = (TimedEntry) this.queue.peek();
			// The head is due only when strictly earlier than now; an entry stamped exactly now
			// waits another round.
			if(head != null && head.timestamp < current)
			{
				entry= (TimedEntry) this.queue.poll();
			}
			if(entry != null)
			{
				return entry;
			}
			try
			{
				TimedEntry tmpHead = (TimedEntry) this.queue.peek();
				if (tmpHead != null)
				{ 
					if (tmpHead.timestamp > current)
					{
						// Sleeps until the head is due; schedule's notifyAll cuts this short when
						// an entry is added. If the head timestamp equals current, no wait happens
						// and the loop retries at once.
						this.wait((tmpHead.timestamp - current));
					}
				}
				else
				{
					this.wait(1000L);
					return null;
				}
			}
			catch (InterruptedException e)
			{
				// An interrupt is only printed; the loop goes on waiting for a due entry.
				e.printStackTrace();
			}
		}
	}

	
	/** Timer entry queue instance. */
	private ObjectQueue queue;

}
