/*
 * Holds the collaborators of one guided route, all created in the constructor: route data,
 * distance calculator, navigator, locator, status listener and view state. The two protected
 * constructors feed a private one, which builds the route data from value providers when they are
 * given and from guidance resources otherwise. Several helpers receive this session when they are
 * built. The navigator takes its destination and navigation listener from the supplied navigation
 * state. Through ConfigProvider, getConfig exposes the current status listener and getPreferences
 * exposes the route data.
 */
package navbuilder.sdk;

public final class RouteSession implements ConfigProvider
{
	protected RouteSession(NavigationState navigationState, 
							NavigationSettings routeContext, 
							GuidanceResources routeResources)
	{
		this(navigationState, routeContext, routeResources, null);
	}
	
	protected RouteSession(NavigationState navigationState, 
							NavigationSettings routeContext, 
							ValueProvider[] sources)
	{
		this(navigationState, routeContext, null, sources);
	}
	
	private RouteSession(NavigationState navigationState, 
						NavigationSettings routeContext, 
						GuidanceResources routeResources, 
						ValueProvider[] sources)
	{
		this.routeContext = routeContext;
		
		// A non-null sources array wins; the resources constructor passes null sources, so it
		// always builds from resources.
		if (sources != null)
		{
			this.provider = new RouteData2(this, sources);
		}
		else
		{
			this.provider = new RouteData2(this, routeResources);
		}
		this.guidance = new GuidanceHelper();
		this.builder = new RouteDistanceCalculator(this);
		this.locator = new NbHolder();
		this.listener = new GuidanceStatus(this);
		this.timer = new MapSupport();
		this.store = new ViewState();
		new RouteSessionStart();
		this.navigator = new NavigationGuide(this);
		this.navigator.setDestination(navigationState.getDestination());
		this.navigator.setNavListener(navigationState.getSettings());
		new RouteSessionReady();
	}

	public void setCallback(SessionCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * Replaces the listener that getConfig returns, including the one made in the constructor.
	 */
	public void setListener(GuidanceStatus listener)
	{
		this.listener = listener;
	}

	public boolean isCompleted()
	{
		return this.completed;
	}

	public void markCompleted(boolean completed)
	{
		this.completed = true;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public GuidanceStatus getConfig()
	{
		return this.listener;
	}

	@Override
	public RouteProvider getPreferences()
	{
		return this.provider;
	}
	
	public NavigationSettings getRouteContext()
	{
		return this.routeContext;
	}

	public NavigationGuide getNavigator()
	{
		return this.navigator;
	}

	public NbHolder getLocator()
	{
		return this.locator;
	}

	public RouteDistanceCalculator getBuilder()
	{
		return this.builder;
	}

	public SessionCallback getCallback()
	{
		return this.callback;
	}

	public ViewState getStore()
	{
		return this.store;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	private NavigationGuide navigator;

	private RouteDistanceCalculator builder;

	private NbHolder locator;

	private GuidanceHelper guidance;

	private RouteProvider provider;

	private GuidanceStatus listener;

	private ViewState store;

	private SessionCallback callback;

	private boolean completed;

	private boolean enabled;

	private MapSupport timer;

	private NavigationSettings routeContext;
}
