/*
 * Holds one parsed route reply: the ordered maneuvers, origin, destination, extents, ferry count,
 * error code and route id, and answers RouteProvider queries over them. parseRouteReply walks the
 * reply's children in order and appends each maneuver with its running start distance and index.
 * computeTotals and mergeSilentManeuvers then work on that same vector. Files in the reply go into
 * a static table shared by every instance. Instruction text and image ids come from the
 * GuidanceResources given at construction. The delay and travel-time queries add up the
 * per-maneuver values again on each call.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class RouteData2 implements RouteProvider {
	private Vector maneuvers;
	private double initialDistance;
	private double totalDistance;
	private double totalTravelTime;
	private double averageSpeed;
	private int ferryCount;
	private Place2 destination;
	private Place2 origin;
	private short routeError;
	private byte[] routeId;
	private double offsetDistance;
	private Vector extendedRegions;
	private GeoLocatable[] extents;
	private RouteSession context;
	private GuidanceResources textResolver;
	/**
	 * The table is static, so files from every parsed reply share it, and a later file with the
	 * same name replaces the earlier bytes.
	 */
	private static Hashtable fileCache = new Hashtable();
	private double routeDuration;

	public RouteData2(RouteSession context, GuidanceResources resolver) {
		extendedRegions = new Vector();
		// 3000 is also the code parseRouteReply keeps when no recognised route-error appears.
		routeError = 3000;
		maneuvers = new Vector();
		this.context = context;
		textResolver = resolver;
	}

	public RouteData2(RouteSession context, ValueProvider[] providers) {
		extendedRegions = new Vector();
		routeError = 3000;
		maneuvers = new Vector();
		this.context = context;
		// The resolver is built from the providers; the other constructor takes one ready-made.
		textResolver = new GuidanceResources(providers);
	}

	/**
	 * Determine if a vector contains a specific string.
	 * 
	 * @param strings
	 *            Vector to check
	 * @param targetString
	 *            String to check for
	 * @return boolean indicating whether string was found
	 */
	private static boolean containsString(Vector strings, String targetString) {
		// Compares by equals in a linear scan, so a null target is never found; every element must
		// be a String.
		int size = strings.size();

		for (int i = 0; i < size; ++i)
			if (((String) strings.elementAt(i)).equals(targetString))
				return true;
		return false;
	}

	/**
	 * Parse the extended content regions and record their data set ids.
	 * 
	 * @param node
	 *            XML structure containing the extended content node
	 */
	private void parseExtendedContent(XmlNode node) {
		// Each extended-content-region child becomes a ProjectedRouteSegment; its data set id is
		// added to extendedRegions only if not already present, so ids stay distinct across calls.
		Vector regions = new Vector();
		Enumeration e = node.getChildren();

		while (e.hasMoreElements()) {
			XmlNode nextNode = (XmlNode) e.nextElement();

			if (nextNode.getName().equalsIgnoreCase("extended-content-region")) {
				ProjectedRouteSegment region = new ProjectedRouteSegment(nextNode, this);
				regions.addElement(region);
				if (!containsString(extendedRegions, region.getDataSetId())) {
					extendedRegions.addElement(region.getDataSetId());
				}

				DebugLog.log(region.toString());
			}
		}

		if (regions.size() > 0) {
			DebugLog.log("Received extended content regions");
		}
	}

	/**
	 * Lists the names of every file cached so far by any instance.
	 */
	public static Enumeration getFileNames() {
		return fileCache.keys();
	}

	/**
	 * Parse the speed limit regions.
	 * 
	 * @param node
	 *            XML structure containing the speed limits data node
	 */
	private void parseSpeedLimits(XmlNode node) {
		// Each speed-region child is built into a SpeedLimitRegion and logged; the local vector is
		// used only for the summary log line.
		Vector regions = new Vector();
		Enumeration e = node.getChildren();

		Object region;

		while (e.hasMoreElements()) {
			XmlNode nextNode = (XmlNode) e.nextElement();
			if (nextNode.getName().equalsIgnoreCase("speed-region")) {

				region = new SpeedLimitRegion(nextNode, this);
				regions.addElement(region);

				DebugLog.log(region.toString());
			}
		}

		if (regions.size() > 0) {
			DebugLog.log("Received Speed Limit regions");
		}
	}

	@Override
	public final FormattedTextList getFormattedText(int index, boolean flag, boolean extended) {
		// Returns null when no resolver was set; otherwise it builds static-text instructions for
		// index, using the session's navigator.
		return this.textResolver != null ? this.textResolver.getTextResource().buildInstructions(index, true, extended, "static-text", this.context.getNavigator()) : null;
	}

	public final void computeTotals() {
		// Recomputes both totals from scratch, so getTotalDistance reads 0 until this runs; for
		// example, maneuvers of 300 and 500 give 800.
		int size = getManeuverCount();
		this.totalDistance = 0.0D;
		this.totalTravelTime = 0.0D;

		for (int i = 0; i < size; ++i) {
			this.totalTravelTime += getManeuver(i).getTravelTime();
			this.totalDistance += getManeuver(i).getDistance();
		}
	}

	public final void setInitialDistance(double distance) {
		this.initialDistance = distance;
	}

	public final void parseRouteReply(XmlNode node, RouteSession session, NavigationState state) {
		Enumeration e = node.getChildren();
		// The requested origin and destination are the defaults; origin-location and
		// destination-location children may replace them.
		this.origin = state.getOrigin();
		this.destination = state.getDestination();
		// Running total that tells each maneuver where it starts: distances 300 and 500 give start
		// offsets 0 and 300, with 800 left for a third.
		double distanceSoFar = 0.0D;
		int maneuverIndex = 0;

		int errorCode = 3000;

		while (e.hasMoreElements()) {
			XmlNode childNode = (XmlNode) e.nextElement();
			String tagName = childNode.getName();
			if (tagName.equalsIgnoreCase("nav-maneuver")) {
				Maneuver maneuver = new Maneuver(childNode, distanceSoFar, maneuverIndex);
				distanceSoFar += maneuver.getDistance();
				// Maneuvers are appended and the vector is not cleared first, so their order and
				// indexes follow the reply.
				this.maneuvers.addElement(maneuver);
				++maneuverIndex;
			} else if (tagName.equalsIgnoreCase("file")) {
				String fileName = ResponseStrings.getString(childNode, "name");
				byte[] fileData = childNode.getBytes("data");
				// Later files with the same name overwrite earlier ones in the shared cache.
				fileCache.put(fileName, fileData);

			} else if (tagName.equalsIgnoreCase("origin-location")) {
				Place2 requestOrigin = state.getOrigin();
				if (requestOrigin != null) {
					Location2 location = requestOrigin.getLocation();
					// The requested origin can be kept only if it has both coordinates (neither
					// equal to -999.0) and at least one non-empty address field.
					if (location.getLatitude() != -999.0D && location.getLongitude() != -999.0D
							&& (location.getAreaName() != null && location.getAreaName().length() > 0 || location.getStreet() != null && location.getStreet().length() > 0 || location.getCity() != null && location.getCity().length() > 0 || location.getCounty() != null && location.getCounty().length() > 0 || location.getState() != null && location.getState().length() > 0 || location.getPostalCode() != null && location.getPostalCode().length() > 0 || location.getCountry() != null && location.getCountry().length() > 0 || location.getAirport() != null && location.getAirport().length() > 0 || location.getAddress() != null && location.getAddress().length() > 0)) {
						Location2 originLocation = requestOrigin.getLocation();
						boolean complete;
						// Completeness depends on the type: type 1 needs address with street, or
						// postal code, or city with country and state; type 3 needs an airport;
						// type 2 needs a cross street; any other type is never complete.
						if (originLocation.getType() == 1) {
							complete = originLocation.getAddress() != null && !originLocation.getAddress().equals("") && originLocation.getStreet() != null && !originLocation.getStreet().equals("")
									|| originLocation.getPostalCode() != null && !originLocation.getPostalCode().equals("")
									|| originLocation.getCity() != null && !originLocation.getCity().equals("") && originLocation.getCountry() != null && !originLocation.getCountry().equals("") && originLocation.getState() != null && !originLocation.getState().equals("");
						} else if (originLocation.getType() == 3) {
							complete = !originLocation.getAirport().equals("");
						} else if (originLocation.getType() == 2) {
							complete = !originLocation.getCrossStreet().equals("");
						} else {
							complete = false;
						}

						// a fully specified requested origin is kept
						if (complete) {
							// For example, a type 1 origin with only a postal code counts as
							// complete, so it is kept and the reply's origin is skipped.
							continue;
						}
					}
				}

				// An incomplete or absent requested origin is replaced by the location and area
				// name from the reply.
				LocationConverter locationConverter = new LocationConverter(childNode);
				this.origin = new Place2(locationConverter.areaName, locationConverter.toLocation());
			} else if (tagName.equalsIgnoreCase("destination-location")) {
				LocationConverter locationConverter = new LocationConverter(childNode);
				DebugLog.log("Updating destination with the one from nav reply");
				Place2 placeFromRequest = state.getDestination();
				Place2 updatedPlace = new Place2();
				// The new destination starts as a copy of the requested one and takes only its
				// location from the reply, so the other place details from the request survive.
				updatedPlace.copyFrom(placeFromRequest);
				updatedPlace.updateLocation(locationConverter.toLocation());
				DebugLog.log("Updated destination: " + updatedPlace);
				this.destination = updatedPlace;
			} else if (tagName.equalsIgnoreCase("route-error")) {
				// Each route-error child overwrites the code; an unrecognised type resets it to
				// 3000, so the last route-error child decides.
				String errorType = ResponseStrings.getString(childNode, "type");
				if ("bad-origin".equals(errorType)) {
					errorCode = 3003;
				}

				else if ("bad-destination".equals(errorType)) {
					errorCode = 3002;
				}

				else if ("no-route".equals(errorType)) {
					errorCode = 3004;
				}

				else if ("no-detour".equals(errorType)) {
					errorCode = 3010;
				}

				else if ("empty-route".equals(errorType)) {
					errorCode = 3005;
				} else if ("ped-route-too-long".equals(errorType)) {
					errorCode = 3011;
				} else {
					errorCode = 3000;
				}
			} else if (tagName.equalsIgnoreCase("route-map")) {
				// The map is looked up as a single route-map child of the whole reply, and each
				// tile is passed to the session callback, which must be a SessionCallback.
				XmlNode mapNode = MapAnimationController.getSingleChild(node, "route-map");
				TileVectorSet data = new TileVectorSet(mapNode, 0, 200);
				int numTiles = data.tiles.size();

				SessionCallback callback = (SessionCallback) session.getCallback();

				for (int tileIndex = 0; tileIndex < numTiles; ++tileIndex) {
					callback.addRegion((RegionData) data.tiles.elementAt(tileIndex));
				}
			} else {
				byte[] numFerriesBytes;
				if (tagName.equalsIgnoreCase("ferry-on-route")) {
					numFerriesBytes = childNode.getBytes("num-ferries");
					// Only a one-byte value sets the ferry count; any other length leaves it
					// unchanged.
					if (numFerriesBytes.length == 1) {
						this.ferryCount = numFerriesBytes[0];
					}
				} else if (tagName.equalsIgnoreCase("route-extents")) {
					childNode = MapAnimationController.getSingleChild(childNode, "box");
					XmlNode firstCorner = childNode.getChild(0);
					XmlNode secondCorner = childNode.getChild(1);
					// The first two children of the box give the two corner points, in that order.
					this.extents = new GeoLocatable[] { new GPSPoint(KeyValuePair.getDouble(firstCorner, "lat"), KeyValuePair.getDouble(firstCorner, "lon")), new GPSPoint(KeyValuePair.getDouble(secondCorner, "lat"), KeyValuePair.getDouble(secondCorner, "lon")) };
				} else {
					// Tags not matched by any branch are ignored.
					if (tagName.equalsIgnoreCase("extended-content")) {

						parseExtendedContent(childNode);
						continue;
					}

					if (tagName.equalsIgnoreCase("speed-limits-data")) {
						parseSpeedLimits(childNode);
						continue;
					}
				}
			}
		}

		// A reply with no recognised error but no maneuvers becomes 3005; an explicit error code
		// is kept even when maneuvers are present.
		this.routeError = (short) (errorCode == 3000 && this.maneuvers.size() == 0 ? 3005 : errorCode);
		this.routeId = ByteFetcher.fetchBytes(node, "route-id");
	}

	public final void copyFrom(RouteData2 other) {
		this.initialDistance = other.initialDistance;
		this.routeDuration = other.routeDuration;
		this.averageSpeed = other.averageSpeed;
		this.offsetDistance = other.offsetDistance;
		int otherCount = other.getManeuverCount();
		int count = this.getManeuverCount();

		// Besides the scalar fields, only the first two maneuvers that both routes have get their
		// regions updated from the other route; with counts 5 and 1, only index 0 is touched.
		for (int i = 0; i < otherCount && i < count && i < 2; ++i) {
			Maneuver source = (Maneuver) other.getManeuver(i);
			Maneuver target = (Maneuver) this.getManeuver(i);
			target.updateRegionsFrom(source);
		}

	}

	public final int getFerryCount() {
		return this.ferryCount;
	}

	@Override
	public final ManeuverInfo getManeuver(int index) {
		// An index outside the range gives null rather than an exception.
		return index >= 0 && index < this.maneuvers.size() ? (ManeuverInfo) this.maneuvers.elementAt(index) : null;
	}

	@Override
	public final long getRemainingDelayMinutes(int index) {
		// A negative start is treated as 0.
		index = index < 0 ? 0 : index;
		double delay = 0.0D;
		int size = this.getManeuverCount();

		for (int i = index; i < size; ++i) {
			delay += this.getManeuver(i).getTotalDelay();
		}

		// The cast comes before the division, so this rounds half up in units of 60: 89 gives
		// 119/60 = 1, and 90 gives 120/60 = 2.
		return (long) (delay + 30.0D) / 60L;
	}

	@Override
	public final double getRouteDelay(int index) {
		int size = this.getManeuverCount();
		double delay = 0.0D;

		// index is not used; the delay always covers the whole route, and so does the travel time
		// below.
		for (int i = 0; i < size; ++i) {
			delay += this.getManeuver(i).getTotalDelay();
		}

		return delay;
	}

	@Override
	public final long getRouteTravelTime(int index) {
		int size = this.getManeuverCount();
		double travelTime = 0.0D;

		for (int i = 0; i < size; ++i) {
			travelTime += this.getManeuver(i).getTravelTime();
		}

		// The summed travel time is cut to a whole number, not rounded.
		return (long) travelTime;
	}

	@Override
	public final boolean isSignificantManeuver(int index) {
		// -3 always counts as significant; an out-of-range index gives false because getManeuver
		// returns null.
		if (index == -3) {
			return true;
		} else {
			ManeuverInfo maneuver = this.getManeuver(index);
			return maneuver != null && !RouteLegs.isNoCostCommand(maneuver.getCommand());
		}
	}

	public final RouteSegment getTurnInfo(int index, boolean calculateNext) {
		ManeuverInfo curr = null;
		ManeuverInfo nextEnd = null;
		// Indexes -3 and -1 go straight to the empty segment below, with end index -1.
		if (index != -3 && index != -1) {
			double distance = 0.0D;
			int time = 0;
			double delay = 0.0D;
			int nextType = 0;
			double nextDistance = 0.0D;
			boolean nextFlagged = false;
			int endIndex = -1;
			int stepIndex = -1;
			ManeuverInfo initialManeuver = this.getManeuver(index);
			int size = this.getManeuverCount();

			// Walks from index to the first maneuver whose command is not no-cost, adding
			// distance, time and delay for every maneuver after the starting one. If none is
			// significant, the walk ends at the last maneuver; if index is past the end, endIndex
			// stays -1.
			for (int i = index; i < size; ++i) {
				curr = this.getManeuver(i);
				if (i != index) {
					distance = curr.getDistance() + distance;
					// Time is distance divided by speed, cut to an int for each maneuver, and 0
					// when speed is 0: distance 100 at speed 10 adds 10.
					time += (int) (curr.getSpeed() != 0.0D ? curr.getDistance() / curr.getSpeed() : 0.0D);
					delay = curr.getTotalDelay() + delay;
				}

				if (!RouteLegs.isNoCostCommand(curr.getCommand())) {
					endIndex = i;
					break;
				}

				endIndex = i;
			}

			boolean flagged = false;
			// flagged is true only if every maneuver from index up to endIndex, plus any following
			// no-cost ones up to the next significant maneuver, is flagged.
			for (int i = index; i < size; ++i) {
				ManeuverInfo maneuver = this.getManeuver(i);
				if (i > endIndex && !RouteLegs.isNoCostCommand(maneuver.getCommand())) {
					break;
				}

				flagged = i != index ? flagged && maneuver.isFlagged() : maneuver.isFlagged();
			}

			double nextTime;
			if (calculateNext) {
				// The next segment starts right after endIndex and is built with calculateNext
				// false, so the recursion goes only one level deep.
				RouteSegment next = this.getTurnInfo(endIndex + 1, false);
				nextTime = next.getTime();
				nextType = next.getType();
				nextDistance = next.getDistance();
				nextFlagged = next.isFlagged();
				nextEnd = next.getEndPoint();
				stepIndex = next.getStepIndex();
			} else {
				nextTime = 0.0D;
			}

			return new RouteSegment(distance, time, delay, flagged, initialManeuver, curr, endIndex, nextTime, nextType, nextDistance, nextFlagged, nextEnd, stepIndex);
		}

		// Empty segment: zeros, no maneuvers, and end and step indexes of -1.
		return new RouteSegment(0.0D, 0, 0.0D, false, null, null, -1, 0.0D, 0, 0.0D, false, null, -1);
	}

	public final void setOffsetDistance(double distance) {
		this.offsetDistance = distance;
	}

	@Override
	public final short getRouteError() {
		return this.routeError;
	}

	@Override
	public final byte[] getRouteID() {
		return this.routeId;
	}

	@Override
	public final double getTotalDistance() {
		return this.totalDistance;
	}

	@Override
	public final int getManeuverCount() {
		// Returns 0 when the vector is null.
		return this.maneuvers == null ? 0 : this.maneuvers.size();
	}

	@Override
	public final GeoLocatable[] getExtents() {
		return this.extents;
	}

	@Override
	public final String getManeuverImageId(int index, int option) {
		String imageId = null;
		if (this.textResolver != null) {
			// The override is set only around the image lookup and cleared by reset() afterwards;
			// without a resolver the result is null.
			this.context.getNavigator().setOverrideValue(3);
			imageId = this.textResolver.getImageResource().getImageId(index, false, this.context.getNavigator());
			this.context.getNavigator().reset();
		}

		return imageId;
	}

	@Override
	public final Place2 getDestination() {
		return this.destination;
	}

	@Override
	public final Place2 getOrigin() {
		return this.origin;
	}

	public final boolean endsAtDestination() {
		if (this.maneuvers != null) {
			// An empty route gives false.
			int lastIndex = this.maneuvers.size() - 1;
			if (lastIndex >= 0) {
				return ((ManeuverInfo) this.maneuvers.elementAt(lastIndex)).isDestination();
			}
		}

		return false;
	}

	public final void mergeSilentManeuvers() {
		// Non-significant maneuvers collect in pending, and each significant one absorbs the run
		// just before it: for silent A, silent B, turn C, silent D, C merges A and B, and D is
		// left unmerged.
		Vector pending = new Vector();
		int size = this.maneuvers.size();

		for (int i = 0; i < size; ++i) {
			Maneuver maneuver = (Maneuver) this.maneuvers.elementAt(i);
			if (this.isSignificantManeuver(i)) {
				if (pending.size() > 0) {
					maneuver.mergeWith(pending);
					pending.removeAllElements();
				}
			} else {
				pending.addElement(maneuver);
			}
		}

	}

	public final void setAverageSpeed(double speed) {
		this.averageSpeed = speed;
	}
}
