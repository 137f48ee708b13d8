package navbuilder.sdk;

/**
 * Bounded first-in first-out queue of tasks.
 */
final class TaskQueue extends BoundedQueue
{
	/**
	 * Passes capacity unchanged to BoundedQueue.
	 */
	TaskQueue(int capacity)
	{
		super(capacity);
	}
}
