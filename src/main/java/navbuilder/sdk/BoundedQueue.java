package navbuilder.sdk;

/**
 * First-in first-out queue of tasks holding at most a fixed number of them; a task added to a full
 * queue is refused.
 */
public abstract class BoundedQueue
{
	private StateHolder[] items;
	private int head;
	private int count;

	protected BoundedQueue(int capacity)
	{
		items = new StateHolder[capacity];
	}

	/**
	 * Returns false, and keeps the queue as it is, when the queue is full.
	 */
	public boolean add(StateHolder item)
	{
		// With capacity 0 this check returns first, so the modulo below never divides by zero.
		if (count == items.length)
		{
			return false;
		}
		// Circular buffer: with capacity 4, head 3 and count 2 the new task goes to slot 1.
		items[(head + count) % items.length] = item;
		count++;
		return true;
	}

	/**
	 * Removes and returns the oldest task, or null when the queue is empty.
	 */
	public StateHolder poll()
	{
		if (count == 0)
		{
			return null;
		}
		StateHolder item = items[head];
		// The slot is cleared so the queue keeps no reference to a removed task.
		items[head] = null;
		head = (head + 1) % items.length;
		count--;
		return item;
	}

	public final StateHolder next()
	{
		return poll();
	}

	public final int size()
	{
		return count;
	}
}
