/*
 * Holds one navigation session's endpoints, route settings, options and progress flags, plus a
 * state code that also drives a mode byte. The four-argument constructor enables the session,
 * fills in default Preferences when none are given and sets mode 1. applyState then updates state
 * and mode together, and several getters return fixed nulls.
 */
package navbuilder.sdk;

public class NavigationState {
	private String	language;
	private RouteProvider mapHandle;
	private boolean enabled;
	private byte[] payload;
	/**
	 * Last code passed to applyState; isArrived tests it for 7.
	 */
	private int state = 0;
	private boolean completed = false;
	private boolean paused = false;
	private byte mode = 0;
	
	private Place2 origin;
	private Place2 destination;
	private RouteOptions settings;
	private Preferences options;

	public NavigationState() {
    }

    public NavigationState(Place2 origin, Place2 destination, RouteOptions settings, Preferences options)
    {
      this.enabled = true;
      this.origin = origin;
      this.destination = destination;
      this.settings = settings;
      // A null options argument is replaced, so getOptions on an object built here never returns
      // null.
      this.options = (options == null ? new Preferences() : options);
      this.mode = (byte)1;
    }
	public void setMode(byte mode2) {
		this.mode = mode2;
	}
	/**
	 * Maps codes to modes: 3 and 8 give 5, 4 and 5 give 4, and 7 gives 3, while 1, 2, 6 and any
	 * other code keep the current mode. For example, applyState(7) sets mode 3 and makes isArrived
	 * true.
	 */
	public void applyState(int code)
    {
      // The state is set to the code before the switch, so the switch picks the mode from
      // that code.
      this.state = code;
      switch (getState())
      {
      case 3:
      case 8:
        setMode((byte)5);
        break;
      case 4:
      case 5:
        setMode((byte)4);
        break;
      case 7:
        setMode((byte)3);
        break;
      case 1:
      case 2:
      case 6:
      }
    }

	public void setLanguage(String navSetting) {
		this.language=navSetting;
		
	}
	public void setMapHandle(RouteProvider mapHandle2) {
		this.mapHandle = mapHandle2;
		
	}
	public void setEnabled(boolean enabled2) {
		this.enabled = enabled2;
		
	}
	public void markCompleted(boolean b) {
		this.completed = true;
		
	}
	public void resume(boolean b) {
		this.paused = false;
		
	}
	public void setPayload(byte[] payloadId) {
		this.payload = payloadId;
		
	}
	public String getLanguage() {
		return language;
	}
	public byte getMode() {
		return mode;
	}
	public Place2 getDestination() {
		return destination;
	}
	public Place2 getOrigin() {
		return origin;
	}
	public RouteOptions getSettings() {
		return settings;
	}
	public Preferences getOptions() {
		return options;
	}
	public boolean isArrived()
    {
      return this.state == 7;
    }
	
	public PositionSample getAlerts() {
		return null;
	}
	public RouteProvider getMapHandle() {
		return mapHandle;
	}
	public RouteDetails getRouteInfo() {
		return null;
	}
	public int getState() {
		return state;
	}
	public RouteState getSummary() {
		return null;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public byte[] getPayload() {
		return payload;
	}
	public boolean isCompleted() {
		return completed;
	}
	public boolean isPaused() {
		return paused;
	}
	public String getTitle() {
		return null;
	}
	
	public GPSPoint getCenter() {
		// The origin's latitude and longitude fill the point. With no origin, -999 is returned for both.
		return getOrigin()!=null ? (
				new GPSPoint(getOrigin().getLocation().getLatitude(), getOrigin().getLocation().getLongitude())
		) :
			new GPSPoint(-999.0, -999.0);
	}
	
}
