/*
 * Fans route-source lifecycle events out to listeners held only through weak references, so
 * registering does not keep a listener alive. The source-taking constructor registers this
 * registry with the source. notifyPause and notifyUpdate first purge cleared references, then call
 * onPause or onResume on each remaining listener. The registry's own onPause and onResume hand
 * release and close tasks to the shared task queue. Adding, removing and notifying are
 * synchronized on the registry.
 */
package navbuilder.sdk;

import java.lang.ref.WeakReference;
import java.util.Vector;

public class ListenerRegistry implements LifecycleListener
{
	
	public ListenerRegistry()
	{
		
	}	
	
	/**
	 * Construct ListenerRegistry on the given source and register with it.
	 * @param s
	 */
	public ListenerRegistry(RouteSource s)
	{
		listeners = null;
		source = s;
		source.addListener(this);
		listeners = new Vector();		
	}

	final synchronized void notifyPause()
	{
		purgeDeadListeners();
		for (int i = 0; i < listeners.size(); i++)
		{
			LifecycleListener l = (LifecycleListener) ((WeakReference) listeners.elementAt(i)).get();
			if (l != null) l.onPause();
		}
	}

	final synchronized void notifyUpdate()
	{
		purgeDeadListeners();
		for (int i = 0; i < listeners.size(); i++)
		{
			LifecycleListener l = (LifecycleListener) ((WeakReference) listeners.elementAt(i)).get();
			if (l != null) l.onResume();
		}
	}

	private void purgeDeadListeners()
	{
		// Walks backward so a removal never shifts an unvisited slot: with [a, dead, b] it checks
		// b, removes index 1, then checks a.
		for (int i = listeners.size() - 1; i >= 0; i--)
		{
			WeakReference r = (WeakReference) listeners.elementAt(i);
			if (r.get() == null)
			{
				listeners.removeElementAt(i);
			}
		}
	}

	private int indexOf(LifecycleListener l)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			LifecycleListener tmp = (LifecycleListener) ((WeakReference) listeners.elementAt(i)).get();
			// Compares the live referent by equals; slots whose referent was collected are
			// skipped.
			if (tmp != null && tmp.equals(l))
			{
				return i;
			}
		}
		return -1;
	}
	
	public CouponDataMapper getCm(byte byte0)
	{
		return source.getDataMapper((byte) 1);
	}

	/**
	 * Get the reason why the route has changed for statistic purpose.
	 * 
	 * @return the reason why the route was changed, or an empty string.
	 */
	public static String describeReason(int reason)
	{
		// Codes 3 and 8 both give "reload"; any unlisted code, such as 2, falls through to the
		// empty string.
		switch (reason)
		{
			case 1:
				return "initial";
			case 3:
			case 8:
				return "reload";
			case 4:
				return "off-route";
			case 5:
				return "wrong-way";
			case 6:
				return "user";
			case 7:
				return "detour";
		}
		return "";
	}
	
	public void dispose()
	{
		source.destroy();
		listeners.removeAllElements();
	}	 	
	
	public synchronized void addListener(LifecycleListener l)
	{
		purgeDeadListeners();
		int i = indexOf(l);
		// A listener already present is not added again, so each one is called at most once per
		// notification.
		if (i == -1)
		{
			listeners.addElement(new WeakReference(l));
		}
	}
	
	@Override
	public void onPause()
	{		
		// The work is handed to the task queue instead of running inside this callback.
		NbInternal.getInstance().getTaskQueue().schedule(new ReleaseTask(this));
	}

	@Override
	public void onResume()
	{
		NbInternal.getInstance().getTaskQueue().schedule(new CloseTask(this));
	}

	public synchronized void removeListener(LifecycleListener l)
	{
		purgeDeadListeners();
		int i = indexOf(l);
		if (i != -1)
		{
			listeners.removeElementAt(i);
		}
	}
	
	/** The source this registry listens to. */
	private RouteSource source;
	
	/** The collection of listeners, stored as weak references. */
	private Vector listeners;
}
