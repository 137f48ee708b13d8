package navbuilder.sdk;

import java.util.Vector;

/**
 * Process-wide singleton holding the engine's transport, settings, listeners and main event queue.
 * initialize() must run before getInstance(), and shutdown() clears the instance so a later
 * initialize() builds a fresh one.
 */
public final class NbInternal
{
    private Transport connection;
    private ComponentRegistry device;
    private SettingsStore settings;
    private ListenerRegistry dataStore;
    private com.navbuilder.nb.NBEngine engine;
    Vector pendingRequests;
    private Vector pendingCallbacks;
    EventQueue taskQueue;
    private int mode;
    private String encoding;

    // registered engine listeners
    private Vector listeners;
    private static NbInternal instance;

    /** Initializes NBInternal with references to the underlying platform 
    and runtime configuration settings */
    public static void initialize( ComponentRegistry platform, SettingsStore settings, com.navbuilder.nb.NBEngine engine )
    {
        // The instance is built only once; later calls keep the same event queue and listeners but
        // replace platform, settings and transport.
        if ( instance == null ) {
            instance = new NbInternal( engine );
        }
        instance.device = platform;
        // A new ListenerRegistry is made on every call, so registrations held by the previous one
        // are not carried over.
        instance.dataStore = new ListenerRegistry( platform.getConnectivity() );
        instance.settings = settings;

        // initialize the trace utility with a settings reference 
        TraceUtil.initialize( platform.getSettings(), platform.getStorage() );
        SdkFlags.loadFlags( settings );
        
        // update the text encoding setting
        try {
            // A failed read leaves encoding at its earlier value, which is null on a fresh
            // instance.
            instance.encoding = settings.getValue( 19 );
        }
        catch( Exception dse ) {
        }

        // determine connectivity mode 
        instance.mode = instance.getIntSetting( 11 );
        // A missing or non-numeric setting comes back as -1 from getIntSetting and is mapped to
        // mode 4, the same value isSessionDisabled treats as offline.
        instance.mode = instance.mode < 0 ? 4 : instance.mode;

        // setup request processing chain 
        if ( instance.connection != null ) {
            // The old transport is closed before a new one is made so that re-initializing does
            // not leave its connections open.
            instance.connection.closeAll();
            instance.connection = null;
        }
        
        
        // determine which request handler to use and instantiate 
        if ( instance.settings.isEnabled( 9 ) == true) {
        	// Setting 9 selects the session transport; SimpleLayer is used otherwise.
        	instance.connection = new SessionLayer( instance.device, instance.settings );
        }
        // use simple layer if session not enabled in settings
        else {
            instance.connection = new SimpleLayer( instance.device, instance.settings );
        }
        
    }

    /** Safe way to dispatch a event to the event dispatch pump 
    @param event the event top be dispatched
    @param args any extra information to the event */
    public static void dispatch( TimedEntry event, Object args )
    {
        // getInstance() throws if NBInternal has not been initialized yet
        NbInternal inst = null;
        // Failures are only printed, so dispatch before initialize or after shutdown drops the
        // event without throwing.
        try {
            inst = NbInternal.getInstance();
        }
        catch ( Exception dse ) {
            dse.printStackTrace();
        }

        if ( inst != null ) {
            synchronized ( inst ) {
                try {
                    // taskQueue is null after shutdown; the event is dropped silently in that
                    // case.
                    if ( inst.taskQueue != null ) {
                        // A null args routes to the payload-free schedule call, so null cannot be
                        // passed as a real payload.
                        if ( args != null ) {
                            inst.taskQueue.scheduleWithPayload( event, args );
                        }
                        else {
                            inst.taskQueue.schedule( event );
                        }
                    }
                }
                catch ( Exception dse ) {
                    dse.printStackTrace();
                }
            }
        }
    }

    /** Special case where the event to be dispatch has no arguments but is good to have 
    this for clients as it makes the code slightly readable */
    public static void dispatchNoData( TimedEntry event )
    {
        dispatch( event, null );
    }

    /** Check if the settings mode is missing or set to offline which disables the engine ability */
    public static boolean isSessionDisabled(SettingsStore settings)
    {
    	String modeStr = settings.getValue( 11 );
		// Only an absent value or "4" counts as disabled; a non-numeric value is treated as
		// enabled here even though getIntSetting would map it to mode 4.
		return (modeStr == null) || modeStr.equalsIgnoreCase("4");
    }

    /**
     * Throws rather than returning null, so callers that expect a missing instance must catch the
     * exception.
     */
    public synchronized static NbInternal getInstance()
    {
        if ( instance == null ) {
            throw new RuntimeException( "NBInternal not initialized" );
        }
        return instance;
    }

    private NbInternal( com.navbuilder.nb.NBEngine engine )
    {
    	ErrorReporter.enableCategory(1125899906842624L);
        this.encoding = null;
        this.listeners = new Vector();
        this.engine = engine;
        pendingRequests = new Vector( 1 );
        pendingCallbacks = new Vector( 1 );

        // main event queue shared by the engine 
        taskQueue = TypedStringCache.Entry.createQuery( "main" );
        taskQueue.startWorker();
    }

    public final Transport getConnection()
    {
        return connection;
    }

    /** Refreshes the references to the DataReceivers so that engine extensions that 
        may have been loaded dynamically can be reloaded */
    public final void refreshHandlers()
    {
        // The result is discarded; only the side effect of the engine call is wanted.
        engine.getDataReceivers();
    }

    /** Configures and starts all the DataReceivers */
    public final void startHandlers()
    {
        // Get all receivers from the NBEngine object 
        com.navbuilder.nb.DataReceiver[] receivers = engine.getDataReceivers();
        for ( int i = 0; i < receivers.length; i++ ) {
            receivers[i].start();
        }
    }

    /** Shutdown the user session and all related connections and timers */
    public final synchronized void shutdown()
    {
        // shutdown main task queue for this session 
        if ( taskQueue != null ) {
            // The queue is closed first so no queued event runs against the state released below.
            taskQueue.close();
            taskQueue = null;
        }
        if ( connection != null ) {
            connection.closeAll();
            connection = null;
        }

        // Listeners are told with code 1 before the remaining resources are released.
        notifyListeners( ( short ) 1 );
        pendingRequests.removeAllElements();
        pendingRequests = null;
        pendingCallbacks.removeAllElements();
        dataStore.dispose();
        dataStore = null;
        TrafficLog.close();
        device = null;
        engine = null;
        // Clearing the singleton makes getInstance() throw until initialize() is called again.
        instance = null;
    }

    /** Add a listener for data notifications */
    public final synchronized void addListener( com.navbuilder.nb.EngineListener listener )
    {
        listeners.addElement( listener );
    }

    /** Notify all registered listeners with event code 1 */
    private synchronized void notifyListeners( short dataType )
    {
        int limit = listeners.size();
        for ( int i = 0; i < limit; i++ ) {
            ((com.navbuilder.nb.EngineListener)listeners.elementAt( i )).onEngineEvent((short)1);
        }
    }

    /** Enqueue a callback on the main event queue */
    public final synchronized void enqueue( Callback2 task )
    {
        // Adding runs as a queued task, so it takes place on the queue's thread in order with
        // other events. Throws if called after shutdown, when taskQueue is null.
        taskQueue.scheduleNow( new AddToQueueTask( this,  task ) );
    }

    /** Broadcast the event to all listeners registered to the engine */
    public final void broadcast( ResourceEntry data )
    {
        com.navbuilder.nb.DataReceiver[] receivers = engine.getDataReceivers();
        for ( int i = 0; i < receivers.length; i++ ) {
            receivers[i].onData( data );
        }
    }

    /** Enqueue a removal task for the callback on the main event queue */
    public final synchronized void enqueueCallback( Callback2 queueListenerTask )
    {
        taskQueue.scheduleNow( new RemoveFromQueueTask( this, queueListenerTask ) );
    }

    /** Internal api to the platform settings - look for integer values */
    public final int getIntSetting( int id )
    {
        // -1 is returned for a missing or unparsable value, so callers cannot tell it apart from a
        // stored -1.
        int val = -1;

        try {
            String str = settings.getValue( id );
            val = Integer.parseInt( str );
        }
        catch ( Exception e ) {
        }
        return val;
    }

    /** Internal api to the platform settings - look for flag values */
    public final boolean isSettingEnabled( int id )
    {
        boolean val = false;

        try {
            val = settings.isEnabled( id );
        }
        catch ( Exception e ) {
        }
        return val;
    }

    /** Broadcast a notification to all listeners of the event bus.
    @param message the string description of the event */
    public final void broadcastMessage( String message )
    {
        com.navbuilder.nb.DataReceiver[] receivers = engine.getDataReceivers();
        for ( int i = 0; i < receivers.length; i++ ) {
            receivers[i].onMessage( message );
        }
    }

    /** Broadcast a notification to all listeners of the event bus. 
    @param error the error instance to be worked on */
    public final void reportError( Throwable error )
    {
        com.navbuilder.nb.DataReceiver[] listeners = engine.getDataReceivers();
        for ( int i = 0; i < listeners.length; i++ ) {
            listeners[i].onError( error );
        }
    }

    public final ComponentRegistry getDevice()
    {
        return device;
    }

    public final RequestConfig getClientInfo()
    {
        return connection.getSettings();
    }

    public final SettingsStore getSettings()
    {
        return settings;
    }

    public final com.navbuilder.nb.NBEngine getEngine()
    {
        return engine;
    }

    /** The engine is the context that requests are created and validated in */
    public final com.navbuilder.nb.SdkContext getContext()
    {
        return engine;
    }

    public final EventQueue getTaskQueue()
    {
        return taskQueue;
    }

    public final Object getNullValue()
    {
        return null;
    }

    public final boolean isDisabled()
    {
        return isSessionDisabled(settings);
    }

    public final String getEncoding()
    {
        return encoding;
    }

    public final int getMode()
    {
        return mode;
    }

    public final ListenerRegistry getDataStore()
    {
        return dataStore;
    }

    /** Returns the platform defined language setting */
    public final String getLanguage()
    {
        String lang = settings.getValue( 31 );
        // Falls back to "en" when the platform has no language setting.
        return lang == null ? "en" : lang;
    }

    public final TileCache getPlatformServices()
    {
        return device.getRfAdapter();
    }

    /**
     * Not synchronized: the dispatcher thread asks for it, and shutdown holds this engine's lock
     * while it waits for that thread to end.
     */
    public final Vector getPendingRequests()
    {
        return pendingRequests;
    }

    /* Seconds elapsed since January 6, 1980 00:00 UTC (315964800 seconds after 1970). */
    public final static long epochOffset = System.currentTimeMillis() / 1000L - 315964800L;


}
