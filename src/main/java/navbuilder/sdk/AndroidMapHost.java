package navbuilder.sdk;

import android.content.Context;
import android.view.View;

import com.alvatec.common.NBIException;

import java.util.Locale;
import java.util.Vector;

/**
 * The SDK host object of a context on Android, which is also its engine: the Android context, the
 * map views and other components that follow the context's lifecycle, and the receivers of the
 * engine's pushed data and errors. The host registers a request listener with itself; errors the
 * server reports through it go to the context's error listener on the main thread.
 */
public class AndroidMapHost extends AppContext implements com.navbuilder.nb.Core, com.navbuilder.nb.NBEngine, ContextLifecycleListener
{
	/**
	 * The host constructed last; it is cleared only when that same host is destroyed, so
	 * destroying an older host keeps a newer one.
	 */
	private static AndroidMapHost instance;

	/**
	 * The data the engine pushed last.
	 */
	static final class ResponseCache
	{
		private byte[] data;

		/**
		 * Both accessors lock on the cache, so a reader on another thread sees the array stored
		 * last.
		 */
		final synchronized void store(byte[] data)
		{
			this.data = data;
		}

		final synchronized byte[] get()
		{
			return data;
		}
	}

	NBIException lastError;
	final ResponseCache responseCache = new ResponseCache();

	/**
	 * Hands the last error to the error listener once.
	 */
	final Runnable errorTask = new Runnable()
	{
		@Override
		public void run()
		{
			// Read once into locals so the check and the call use the same values.
			NBIException error = lastError;
			ErrorListener listener = errorListener;
			if (listener != null && error != null)
			{
				// Cleared before the call, so the same error is never delivered twice; with no
				// listener the error waits.
				lastError = null;
				listener.onError(error);
			}
		}
	};

	private final Vector<ContextLifecycleListener> contextListeners = new Vector<ContextLifecycleListener>();
	private final Vector<ContextAttachable> views = new Vector<ContextAttachable>();
	private final Vector<com.navbuilder.nb.DataReceiver> receivers = new Vector<com.navbuilder.nb.DataReceiver>();
	private boolean valid = true;

	public AndroidMapHost(Context context)
	{
		super(context);
		instance = this;
		// The host is the engine: what the engine broadcasts reaches the host's request listener.
		registerListener(new EmptyCharSource(this));
	}

	@Override
	public final com.navbuilder.nb.DataReceiver[] getDataReceivers()
	{
		// Returns a copy, so callers can iterate while receivers register.
		com.navbuilder.nb.DataReceiver[] list = new com.navbuilder.nb.DataReceiver[receivers.size()];
		receivers.copyInto(list);
		return list;
	}

	@Override
	public final void registerListener(com.navbuilder.nb.DataReceiver receiver)
	{
		// Duplicates are ignored; a receiver registered twice is held once.
		if (!receivers.contains(receiver))
			receivers.addElement(receiver);
	}

	/**
	 * The context of the host created last.
	 */
	public static com.navbuilder.nb.Core getCore()
	{
		return instance;
	}

	@Override
	public final boolean isValid()
	{
		return valid;
	}

	public final Context getAndroidContext()
	{
		return getContext();
	}

	/**
	 * The language for the map tiles, e.g. "en-us".
	 */
	public final String getLanguage()
	{
		return getLocaleCode().toLowerCase(Locale.US);
	}

	public final void addContextListener(ContextLifecycleListener listener)
	{
		if (!contextListeners.contains(listener))
			contextListeners.addElement(listener);
	}

	/**
	 * A map view joins the context: it follows the context's lifecycle from now on.
	 */
	public final void register(ContextAttachable view, Context context)
	{
		if (!views.contains(view))
			views.addElement(view);
		// addContextListener ignores duplicates, so registering the same view again has no further
		// effect.
		addContextListener(view);
	}

	public final void unregister(ContextAttachable view)
	{
		views.removeElement(view);
		contextListeners.removeElement(view);
	}

	/**
	 * The engine pushed new data; the map views draw again.
	 */
	final void handleData(byte[] data)
	{
		for (int i = 0; i < views.size(); i++)
		{
			Object view = views.elementAt(i);
			// Only Android Views are redrawn; postInvalidate may be called off the main thread.
			if (view instanceof View)
				((View) view).postInvalidate();
		}
	}

	private ContextLifecycleListener[] listeners()
	{
		// A snapshot, so a listener may unregister itself during a callback without others being
		// skipped.
		ContextLifecycleListener[] list = new ContextLifecycleListener[contextListeners.size()];
		contextListeners.copyInto(list);
		return list;
	}

	/**
	 * The context ends: every listener is told and the host becomes invalid.
	 */
	@Override
	public final void onContextDestroy()
	{
		// Marked invalid before any listener runs, so listeners already see isValid() return
		// false.
		valid = false;
		ContextLifecycleListener[] list = listeners();
		for (int i = 0; i < list.length; i++)
			list[i].onContextDestroy();
		// The lists are emptied only after every listener has been told.
		contextListeners.removeAllElements();
		views.removeAllElements();
		if (instance == this)
			instance = null;
	}

	@Override
	public final void onLowMemory()
	{
		ContextLifecycleListener[] list = listeners();
		for (int i = 0; i < list.length; i++)
			list[i].onLowMemory();
	}

	@Override
	public final void onClearCache()
	{
		ContextLifecycleListener[] list = listeners();
		for (int i = 0; i < list.length; i++)
			list[i].onClearCache();
	}

	@Override
	public final void onStartLingerTimer()
	{
		ContextLifecycleListener[] list = listeners();
		for (int i = 0; i < list.length; i++)
			list[i].onStartLingerTimer();
	}

	@Override
	public final void onCancelLingerTimer()
	{
		ContextLifecycleListener[] list = listeners();
		for (int i = 0; i < list.length; i++)
			list[i].onCancelLingerTimer();
	}
}
