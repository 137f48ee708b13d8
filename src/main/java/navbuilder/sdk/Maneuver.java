package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

/**
 * One step of a route, parsed from a reply element. mergeWith links a combined copy through
 * nextManeuver, and updateTraffic walks that chain.
 */
public final class Maneuver implements ManeuverInfo{
	/** sequence number in list of maneuvers */
	private int index = 0;
	/** track sequence of maneuver in route list */
	private int sequence = 0;
	/** maneuver location */
	private GeoPoint2 point;
	/** maneuver information */
	private String command;
	/** current road information */
	private PlaceName currentRoad;
	/** name of road after maneuver */
	private PlaceName turnRoad;
	/** intersection road information */
	private PlaceName intersectionRoad;
	/** stack advise for maneuver */
	private boolean stackAdvise;
	/** country unknown for this maneuver */
	private boolean countryUnknown = true;
	/** Country code for this maneuver */
	private String countryCode;
        /** Realistic Sign Info **/
        private DatasetInfo realisticSign;
	/** merged maneuver that is updated together with this one */
	private Maneuver nextManeuver;
	/** geometry corresponding to maneuver */
	private Polyline polyline;
	/** traffic info available on this maneuver polyline */
	private Vector regions;
	/** turn-map */
	private XmlNode turnMap;
	/** A vector storing the cross streets along this maneuver */
	private Vector crossStreets;
	/** length of maneuver */
	private double distance;	
	/** speed along this maneuver */
	private double speed;	
	/** total trip time including delays */
	private double actualTripTime;
	/** total trip time without any delays */
	private double freeFlowTripTime;
	/** total delays that can occur */
	private double totalDelay;
	/** ratio of max possible delay */
	private double delayPercent;
	/** distance from start of trip */
	private double distanceFromStart;	
	/** current heading along this maneuver */
	private double currentHeading;
	/** Maximum instruction distance for this maneuver */
	private double maxInstructionDistance;
	/** Temporary lat long points used */
	private static final double [] outLat = new double [1];
	/**
	 * These scratch arrays are static, so every instance shares them in toString; concurrent calls
	 * overwrite each other's values.
	 */
	private static final double [] outLon = new double [1];	
	/** Vector of incidents */
 	private Vector events;

 	/**
 	 * Used only by mergeWith, which fills every field itself.
 	 */
 	private Maneuver(){}

	/* construct maneuver given xml element containing dt command */
	public Maneuver(XmlNode mane, double start, int index) {
		this.index = index;	
		this.distanceFromStart = start;
		// A maneuver without a polyline attachment still gets an empty Polyline, so toString can
		// read a point count without a null check.
		polyline = mane.hasAttachment("polyline")
				? new Polyline(mane.getAttachment("polyline"))
				: new Polyline();
		this.speed = XmlDoubles2.getDouble(mane, "speed");
		this.currentHeading = XmlDoubles2.getDouble(mane, "current-heading");		
		this.maxInstructionDistance = XmlDoubles2.getDouble(mane, "max-instruction-distance");		
		this.command = ResponseStrings.getString(mane, "command");
		XmlNode pt = XmlUtil.getSingleChild(mane, "point");
		if (pt != null) {
			point = new GeoPoint2(pt);
		} else {
			point = new GeoPoint2();
		}
		this.distance = XmlDoubles2.getDouble(mane, "distance");

		regions = new Vector();
		crossStreets = new Vector();
		// When both current and turn road carry country info, the turn road wins only if its
		// element comes later among the children, because the last one read overwrites the country
		// fields.
		Enumeration e = mane.children();
		while (e.hasMoreElements()) {
			XmlNode ce = (XmlNode)e.nextElement();
			String name = ce.getName();
			if (name.equalsIgnoreCase("current-roadinfo")) {
				currentRoad = new PlaceName(ce);
				if (null != currentRoad.getCountryInfo()) {
                	countryUnknown = currentRoad.isCountryUnknown();
                	countryCode = currentRoad.getCountryCode();
                }
			} else if (name.equalsIgnoreCase("turn-roadinfo")) {
				turnRoad = new PlaceName(ce);
				if (null != turnRoad.getCountryInfo()) {
                	countryUnknown = turnRoad.isCountryUnknown();
                	countryCode = turnRoad.getCountryCode();
                }
			}else if (name.equalsIgnoreCase("intersection-roadinfo")) {
				intersectionRoad = new PlaceName(ce); 
			}				 	
			else if (name.equalsIgnoreCase("stack-advise")) {
				stackAdvise = true;
			} else if (name.equalsIgnoreCase("turn-map")) {
				turnMap = ce;
			} else if (name.equalsIgnoreCase("cross-street")) {
				// Cross streets are stored flat as name, progress pairs, so the vector always has
				// an even size and entries must be read two at a time.
				crossStreets.addElement(ResponseStrings.getString(ce, "name"));
				crossStreets.addElement(new Float(XmlDoubles2.getDouble(ce, "progress")));
			} else if (name.equalsIgnoreCase("traffic-region")) {
				// Regions get this maneuver's start distance and index, so distanceFromStart must
				// already be set before this loop.
				addRegion(new TrafficRegion(ce, distanceFromStart, index));
			} else if (name.equalsIgnoreCase("realistic-sign")) {
				realisticSign = new DatasetInfo(ce);
		    }
		}
                
		// Callers of getTurnRoad never see null; currentRoad and intersectionRoad can still be
		// null.
		if (null == turnRoad) {
			turnRoad = new PlaceName(null);
		}
		
                // log realistic sign information
                if (realisticSign != null && SdkFlags.enableOption4) {
                    EventLogger.logRealisticSignInfo(realisticSign.getId(), realisticSign.getType(), realisticSign.getDatasetId(), realisticSign.getVersion(), index);
                }
	}
	
	/* add the region to the vector of regions. Keep the regions sorted by
	 * end-point - used for processing real-time flow information updates 
	*/
	private void addRegion(TrafficRegion reg) {
		int len = regions.size();
		for (int i = 0; i < len; i++) {
			TrafficRegion next = (TrafficRegion)regions.elementAt(i);
			if (reg.getEnd() < next.getEnd()) {
				regions.insertElementAt(reg, i);
				return;
			}
		}
		regions.addElement(reg);
        // log traffic information;
        if (SdkFlags.enableOption4) {
        	TrafficLog.logTrafficRegion(index, reg.getStart(), reg.getLength(), reg.getLocation());
        }
	}

	/* estimate trip time given distance and speed */
	private double estimateTripTime() {
		// Distance over speed, for example 1000 over 20 gives 50; zero speed gives 0 instead of
		// dividing by zero.
		return speed != 0 ? distance/speed : 0;
	}

	private boolean isUnknownDtCommand() {
		return "DT.U".equals(command); 
	}

	/* merge this maneuver with the others in maneuver list */
	public final void mergeWith(Vector maneuvers) {
		Maneuver m = new Maneuver();
		m.point = point;
		m.currentRoad = currentRoad;
		m.turnRoad = turnRoad;
		m.intersectionRoad = intersectionRoad;
		m.stackAdvise = stackAdvise;
		m.polyline = polyline;
		m.distance = distance;
		m.currentHeading = currentHeading;
		m.speed = speed;		
		m.maxInstructionDistance = maxInstructionDistance;				
		m.command = command;
		m.turnMap = turnMap;
		m.regions = regions;
		m.crossStreets = crossStreets;	
		m.actualTripTime = actualTripTime;
		m.freeFlowTripTime = freeFlowTripTime;
		m.totalDelay = totalDelay;			
		m.events = events;
		m.distanceFromStart = distanceFromStart;
		m.index = index;
		m.delayPercent = delayPercent;
		m.sequence = sequence;
		m.countryUnknown=countryUnknown;		
		m.countryCode = countryCode;
		m.realisticSign = realisticSign;
                
		m.nextManeuver = nextManeuver;

		// The copied collections are replaced with fresh ones so that appending never changes this
		// maneuver's own vectors.
		m.regions = new Vector();
		m.events = new Vector();		
		m.crossStreets = new Vector();
		
		// Cleared so the loop below can tell the first polyline apart and take it as is rather
		// than appending to the copied one.
		m.polyline = null;
		
		int len = maneuvers.size();
		for (int i = 0; i < len; i++) {
			Maneuver mane = (Maneuver)maneuvers.elementAt(i);
			m.actualTripTime += mane.getActualTripTime();
			m.freeFlowTripTime += mane.getFreeFlowTripTime();				
			// Speed is summed, not averaged, so the merged speed equals the total of the parts
			// plus this maneuver's own.
			m.distance += mane.distance;
			m.speed += mane.speed;						
			m.totalDelay += mane.totalDelay;
			if (m.polyline == null) {
				m.polyline = mane.polyline;
			} else {
				m.polyline = m.polyline.append(mane.polyline);
			}
			Vector reg = mane.regions;
			if (reg != null && reg.size() > 0) {
				int size = reg.size();
				for (int j = 0; j < size; j++) {
					m.regions.addElement(reg.elementAt(j));
				}
			}			
			reg = mane.events;
			if (reg != null && reg.size() > 0) {
				int size = reg.size();
				for (int j = 0; j < size; j++) {
					m.events.addElement(reg.elementAt(j));
				}
			}
			
			reg = mane.crossStreets;
			if (reg != null && reg.size() > 0) {
				int size = reg.size();
				for (int j = 0; j < size; j++) {
					m.crossStreets.addElement(reg.elementAt(j));
				}
			}				
			// The merged result takes its current road and start distance from the first given
			// maneuver, if the list is not empty.
			if (i == 0) {	// set current road info at start of next maneuver
				m.currentRoad = mane.currentRoad;
				m.distanceFromStart = mane.distanceFromStart;
			}
		}

		if (m.polyline == null) {
			m.polyline = polyline;
		} else {		
			m.polyline = m.polyline.append(polyline);
		}

		Vector reg = regions;
		if (reg != null && reg.size() > 0) {
			int size = reg.size();
			for (int j = 0; j < size; j++) {
				m.regions.addElement(reg.elementAt(j));
			}
		}
		reg = events;
		if (reg != null && reg.size() > 0) {
			int size = reg.size();
			for (int j = 0; j < size; j++) {
				m.events.addElement(reg.elementAt(j));
			}
		}

		reg = crossStreets;
		if (reg != null && reg.size() > 0) {
			int size = reg.size();
			for (int j = 0; j < size; j++) {
				m.crossStreets.addElement(reg.elementAt(j));
			}
		}				
	
		nextManeuver = m;		
	}

	/* Copy the incident and flagged state from the regions of oldMane. Regions are
	 * compared position by position; the state is copied only where the two regions
	 * are equal.
	*/
	
	final void updateRegionsFrom(Maneuver oldMane) {
		int count = oldMane.regions.size();
		int len = regions.size();
		for (int i = 0; i < count && i < len; i++) {
			TrafficRegion old = (TrafficRegion)oldMane.regions.elementAt(i);
			TrafficRegion curr = (TrafficRegion)regions.elementAt(i);
			if (curr.equals(old)) {
				curr.setIncident(old.hasIncident());
				curr.setFlagged(old.isFlagged());
			}
		}
	}


	
	/* add the new event to the vector of events for this maneuver */
	public final void addEvent(TrafficIncident place) {
		if (events == null) {
			events = new Vector();
		}
		boolean added = false;
		int len = events.size();
		for (int i = 0; i < len; i++) {
			TrafficIncident next = (TrafficIncident)events.elementAt(i);
			if (place.getDistance() < next.getDistance()) {
				events.insertElementAt(place, i);
				added = true;
				break;
			}
		}
		if (!added) {
			events.addElement(place);
		}
        // log traffic information;
        if (SdkFlags.enableOption4) {
        	EventLogger.logTrafficEventIncident(0, place);
        }
	}

	/* get the speed along this maneuver */
	@Override
	public final double getSpeed() {
		return speed;
	}

	/* get the region given by index from this maneuver */
	public final TrafficRegion getRegion(int index) {
		return (TrafficRegion)regions.elementAt(index);
	}

	/**
	 * Recomputes times and delay for this maneuver and every maneuver reached through
	 * nextManeuver, using the same flow set. A null flow set leaves everything unchanged.
	 */
	public final void updateTraffic(TrafficFlowSet flowSet) {
		Maneuver mane = this;
		while (flowSet != null) {
			int regLen = mane.regions.size();
	
			// Totals are reset first so that repeated updates do not accumulate.
			mane.actualTripTime = 0;
			mane.freeFlowTripTime = 0;	
			mane.totalDelay = 0;
			mane.delayPercent = 0;
	
			if (SdkFlags.DEBUG)
				ErrorReporter.log("Updating traffic Flow for "+mane.index, 512L, (byte) 8);
	
			// update each region, and update basetime and corresponding delay
			for(int i=0; i< regLen; i++) {
				TrafficRegion reg = (TrafficRegion)mane.regions.elementAt(i);
				TrafficFlow flowItem = flowSet.getFlowItem(reg.getLocation()); 
				if (flowItem != null) {			
					reg.setColor(flowItem.getColor()); //The color is stored in the flowItem
					reg.setMaxSpeed(flowItem.getFreeFlowSpeed());
					reg.setMinSpeed(flowItem.getSpeed());
					reg.clampMaxSpeed();
					reg.setJamFactor(flowItem.getAgeFlag());
					reg.setConfidence(flowItem.getRealtimeFlag());
					reg.setTimestamp(flowItem.getTimestamp());					
					if (SdkFlags.DEBUG) {
						ErrorReporter.log(flowItem.toString(), 512L, (byte) 8);
					}
				}
	
				// Regions with zero speed add nothing to either time, which avoids division by
				// zero.
				if (reg.getMinSpeed() != 0 && reg.getEffectiveSpeed() != 0) {
					// add time	= dist/speed for each
					mane.actualTripTime += reg.getLength()/reg.getMinSpeed();
					mane.freeFlowTripTime += reg.getLength()/reg.getEffectiveSpeed();
				}
				
	            // Log traffic event
	    		if (SdkFlags.enableOption4) {
	    			EventLogger.logTrafficEventCongestion(0, reg,
	    					mane.currentRoad != null ? mane.currentRoad.getPrimary() : "");
	    		}
			}
	
			if (mane.actualTripTime > mane.freeFlowTripTime) {
				mane.totalDelay = mane.actualTripTime - mane.freeFlowTripTime;
				// Delays under 60 keep delayPercent at 0. For example free flow 300 and actual 450
				// give a delay of 150 and a percent of 50, capped at 100.
				if (mane.freeFlowTripTime > 0 && mane.totalDelay >= 60.0) { // only for a delay of at least 60
					mane.delayPercent = (mane.totalDelay*100)/mane.freeFlowTripTime;
					if (mane.delayPercent > 100) {
						mane.delayPercent = 100;	// set as maximum
					}
				}
			}
			
			if (mane.nextManeuver != null) {
				mane = mane.nextManeuver;
			} else {
				break;
			}
		}
	}

	/* get the command (direction) from this maneuver */
	@Override
	public final String getCommand() {
		return command;
	}

	/* get the distance for this maneuver */
	@Override
	public final double getDistance() {
		return distance;
	}

	/* get the total delay for this maneuver */
	@Override
	public final double getTotalDelay() {
		return totalDelay;
	}	

	/* clear the events for the unmerged re-calculating routes */
	public final void clearEvents() {
		if (events != null) {
			events.removeAllElements();
		}
	}
	
	/* check if Country corresponding to maneuver is unknown */
	@Override
	public final boolean isCountryUnknown(){
		return countryUnknown;
	}
	
	/**
	 * Returns the command for this maneuver starts with "DT." prefix
	 * @return true if command starts with DT. and is not DT.U,
	 * false otherwise 
	 */
	@Override
	public final boolean isDynamic()
	{
		// Throws if command is null, which happens when the reply has no command.
		return !isUnknownDtCommand() && command.startsWith("DT.");
	}

	/* get the polyline drawn corresponding to this maneuver */
	@Override
	public final Polyline getPolyline() {
		return polyline;
	}
	
	/* get the point where this maneuver is executed */
	@Override
	public final GeoPoint2 getPoint() {
		return point;
	}
		
	/* return true if stack advise present, false otherwise */
	@Override
	public final boolean hasStackAdvise() {
		return stackAdvise;
	}

	/* get road information for road where maneuver is entered */
	@Override
	public final PlaceName getCurrentRoad() {
		return currentRoad;
	}

	/* get road information for road where maneuver is exited */
	@Override
	public final PlaceName getTurnRoad() {
		return turnRoad;
	}


	/* get field actualTripTime for route/maneuver */
	@Override
	public final double getActualTripTime() {
		// A zero value means traffic never filled it in, so the time falls back to distance over
		// speed.
		if (isUnknownDtCommand() || actualTripTime == 0)
			return estimateTripTime();
		else
			return actualTripTime;
	}
	
	/* get field freeFlowTripTime (total time without delays)for route/maneuver */
	@Override
	public final double getFreeFlowTripTime() {
		if (isUnknownDtCommand() || freeFlowTripTime == 0)
			return estimateTripTime();
		else
			return freeFlowTripTime;
	}
	
	/* get distance from start of trip for this maneuver */
	@Override
	public final double getDistanceFromStart() {
		return distanceFromStart;
	}
	
	/* get the current direction of movement across the polyline */
	public final double getHeading() {
		return currentHeading;
	}
	
	/* return number of traffic regions available for this maneuver */
	public final int getRegionCount() {
		return regions != null ? regions.size() : 0;
	}
	
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Maneuver-").append(index).append(' ').append(command).append('\r');
		sb.append("Current Road=").append(currentRoad).append('\r');
		sb.append("Turn Road=").append(turnRoad).append('\r');
		sb.append("distanceFromStartOfTrip=").append(distanceFromStart)
			.append(", distance=").append(distance)
			.append(", speed=").append(speed)
			.append(", currentHeading=").append(currentHeading).append('\r');
		sb.append("actualTripTime=").append(actualTripTime)
			.append(", freeFlowTripTime=").append(freeFlowTripTime).append('\r');
		if (stackAdvise) {
			sb.append(",Stack advise").append('\r');
		}
            	if (realisticSign != null) {
			sb.append(",Realistic sign=").append(realisticSign.getId()).append(", Sign Type = ").append(realisticSign.getType());
		}
		boolean dbgol = false;
		// The polyline is printed only when its last point lies within 0.0001 degrees of the
		// maneuver point, in both latitude and longitude.
		int psize = polyline.getPointCount();
		dbgol = psize != 0 && polyline.fillPoint(psize - 1, outLat, outLon, null, null) ? 
				 Math.abs(outLat[0]-point.latitude) <= 0.0001 && 
				 Math.abs(outLon[0]-point.longitude) <= 0.0001 :
			false;  
		/* Show the polyline when its last point is at the maneuver point */
		if (dbgol) {
			sb.append(polyline).append('\r');
		}
		return sb.toString();
	}
}
