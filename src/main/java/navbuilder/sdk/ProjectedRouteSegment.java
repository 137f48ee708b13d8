/*
 * Parses one enhanced-content segment of a route reply: id, version, dataset, model type, start
 * and end maneuver positions, packed route splines and optional projection parameters. Using the
 * RouteProvider's maneuvers, the constructor then works out where the segment starts along the
 * route, its length and its end coordinate. When projection parameters are present, transverse or
 * universal transverse ones are applied to MapProjection and kept in the projection field. When
 * SdkFlags.enableOption4 is set, the segment details are also logged through EventLogger. toString
 * reports the parsed and computed values.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

public final class ProjectedRouteSegment
{

	public ProjectedRouteSegment(XmlNode xmlelement, RouteProvider routeprovider)
	{
		this.projection = null;
		this.id = ResponseStrings.getString(xmlelement, "id");
		this.version = ResponseStrings.getString(xmlelement, "version");
		this.dataSetId = ResponseStrings.getString(xmlelement, "dataset-id");
		this.type = ResponseStrings.getString(xmlelement, "type");
		String s = this.type;
		// Matching ignores case: city-model gives modelType 1, junction-model gives 0, and any
		// other type, including a missing one, gives -1.
		if("city-model".equalsIgnoreCase(s))
		{
			this.modelType = 1;
		} else
		{
			if("junction-model".equalsIgnoreCase(s))
				this.modelType = 0;
			else
				this.modelType = -1;
		}
		// The long indices are narrowed to int and later used as maneuver indices on the
		// RouteProvider.
		this.startManeuver = (int) FieldReader.readLong(xmlelement, "start-maneuver-index");
		this.startOffset = KeyValuePair.getDouble(xmlelement, "start-maneuver-offset");
		this.endManeuver = (int) FieldReader.readLong(xmlelement, "end-maneuver-index");
		this.endOffset = KeyValuePair.getDouble(xmlelement, "end-maneuver-offset");
		String s1 = ResponseStrings.getStringOrEmpty(xmlelement, "projection");
		Vector vector = new Vector();
		// A single pass over all children in document order: each content-path adds its
		// route-spline-packed bytes, and a later projection-parameters child overwrites an earlier
		// one, built with the projection name read above.
		Enumeration enumeration = xmlelement.getAllChildren();
		ProjectionParameters projectioninfo = null;
		do
		{
			if(!enumeration.hasMoreElements())
				break;
			XmlNode xmlelement1 = (XmlNode)enumeration.nextElement();
			if(xmlelement1.getName().equalsIgnoreCase("content-path"))
				vector.addElement(xmlelement1.getBinary("route-spline-packed"));
			else
			if(xmlelement1.getName().equalsIgnoreCase("projection-parameters"))
				projectioninfo = new ProjectionInfo(s1, xmlelement1);
		} while(true);
		int i = vector.size();
		// The collected splines are copied into the array in the same order they appeared.
		this.routeSplines = new byte[i][];
		for(int j = 0; j < i; j++)
			this.routeSplines[j] = (byte[])vector.elementAt(j);

		vector.removeAllElements();
		// Must run after the maneuver indices and offsets are read, because rangeStart, length and
		// endPoint are derived from them.
		computeLength(routeprovider);
		if(projectioninfo != null && !projectioninfo.equals(projection))
		{
			// Plain mercator needs no MapProjection call; transverse and universal transverse
			// names set its parameters, and any other name is only recorded.
			if(!"mercator".equalsIgnoreCase(projectioninfo.getName()))
			{
				if("transverse-mercator".equalsIgnoreCase(projectioninfo.getName()))
					MapProjection.setTransverseMercator(projectioninfo.getScaleFactor(), projectioninfo.getFalseEasting(), projectioninfo.getFalseNorthing(), projectioninfo.getOriginLatitude(), projectioninfo.getOriginLongitude());
				else
				if("universal-transverse-mercator".equalsIgnoreCase(projectioninfo.getName()))
					MapProjection.setUniversalTransverseMercator(projectioninfo.getOriginLatitude(), projectioninfo.getOriginLongitude());
			}
			projection = projectioninfo;
		}
		if(SdkFlags.enableOption4)
		{
			// Log codes: projection 1 mercator, 2 transverse-mercator, 3
			// universal-transverse-mercator, 4 web-mercator, 0 otherwise or absent; datum 1 WGS84,
			// 2 D_North_American_1983, 0 otherwise.
			byte byte0 = 0;
			byte byte1 = 0;
			if(projectioninfo != null)
			{
				String s3 = projectioninfo.getName();
				if("mercator".equalsIgnoreCase(s3))
					byte0 = 1;
				else
				if("transverse-mercator".equalsIgnoreCase(s3))
					byte0 = 2;
				else
				if("universal-transverse-mercator".equalsIgnoreCase(s3))
					byte0 = 3;
				else
				if("web-mercator".equalsIgnoreCase(s3))
					byte0 = 4;
				String s4 = projectioninfo.getDatum();
				if("WGS84".equalsIgnoreCase(s4))
					byte1 = 1;
				else
				if("D_North_American_1983".equalsIgnoreCase(s4))
					byte1 = 2;
			}
			byte byte2;
			// City models are logged with type 3, and every other model type with 1.
			if(modelType == 1)
				byte2 = 3;
			else
				byte2 = 1;
			// Without projection parameters, the log gets zero for easting, northing, scale factor
			// and z offset, and -999 for origin latitude and longitude.
			EventLogger.logEnhancedContentInfo(id, byte2, version, dataSetId, startManeuver, startOffset, endManeuver, endOffset, 	byte0, byte1,
					projectioninfo != null ? projectioninfo.getFalseEasting() : 0.0D, projectioninfo != null ? projectioninfo.getFalseNorthing() : 0.0D, projectioninfo != null ? projectioninfo.getOriginLatitude() : -999D, projectioninfo != null ? projectioninfo.getOriginLongitude() : -999D,
					projectioninfo != null ? projectioninfo.getScaleFactor() : 0.0D, projectioninfo != null ? projectioninfo.getZOffset() : 0.0D);
		}
	}

	/**
	 * Sums the route distance between the start and end offsets, with rangeStart set to the start
	 * maneuver's distance from the route start plus startOffset. For example, start maneuver 2
	 * with distance 100 at offset 30, maneuver 3 with distance 200 and end maneuver 4 at offset 50
	 * give 70 + 200 + 50 = 320. Only the end maneuver's polyline is then walked to find endPoint.
	 * length is not reset here, and the constructor calls this once, while length still holds
	 * zero.
	 */
	private void computeLength(RouteProvider routeprovider)
	{
		rangeStart = routeprovider.getManeuver(startManeuver).getDistanceFromStart() + startOffset;
		for(int i = startManeuver; i <= endManeuver; i++)
		{
			if(i != startManeuver && i != endManeuver)
			{
				length += routeprovider.getManeuver(i).getDistance();
				continue;
			}
			// When start and end share one maneuver, only the span between the two offsets counts:
			// offsets 20 and 80 add 60.
			if(i == startManeuver && i == endManeuver)
			{
				length += endOffset - startOffset;
			} else
			{
				// The start branch adds a double that the compound assignment narrows to int,
				// while the end branch truncates the offset before adding it.
				if(i == startManeuver)
					length += routeprovider.getManeuver(startManeuver).getDistance() - startOffset;
				else
					length += (int) endOffset;
			}
			// Only the end maneuver goes on to the point search below.
			if(i != endManeuver)
				continue;
			// Single-element arrays serve as out-parameters that getSegment fills for segment i11;
			// ad and ad1 are then read as its start latitude and longitude, and ad2 as its length.
			double ad[] = {
				0.0D
			};
			double ad1[] = {
				0.0D
			};
			double ad2[] = {
				0.0D
			};
			double ad3[] = {
				0.0D
			};
			Maneuver maneuver = (Maneuver)routeprovider.getManeuver(i);
			Polyline segment = maneuver.getPolyline();
			int j = segment.getPointCount();
			double d = 0.0D;
			int i11 = 0;
			// Walks the segments, adding their lengths to d, until the segment that contains
			// endOffset is reached.
			while(i11 < j)
			{
				segment.getSegment(i11, ad, ad1, ad2, ad3);
				if(d + ad2[0] >= endOffset)
				{
					// interpolate the end point inside the segment that holds the end offset
					double ad4[] = {
						0.0D
					};
					double ad5[] = {
						0.0D
					};
					// The far end of the segment is the next polyline point, or the maneuver's own
					// point when this is the last segment.
					double d1 = i11 != j - 1 ? segment.getLatitude(i11 + 1) : maneuver.getPoint().latitude;
					double d2 = i11 != j - 1 ? segment.getLongitude(i11 + 1) : maneuver.getPoint().longitude;
					// Linear interpolation by the fraction of the segment covered: with d 40,
					// segment length 20 and endOffset 50, the point lies 0.5 of the way from start
					// to far end.
					ad4[0] = (d1 - ad[0]) * ((endOffset - d) * 1.0D / ad2[0]) + ad[0];
					ad5[0] = (d2 - ad1[0]) * ((endOffset - d) * 1.0D / ad2[0]) + ad1[0];
					endPoint = new GeoPoint2(ad4[0], ad5[0]);
					break;
				}
				d += ad2[0];
				i11++;
			}
			// If the offset runs past the whole polyline, a warning is logged and the maneuver's
			// point is used.
			if(endPoint == null)
			{
				DebugLog.warn("EC End Maneuver offset is longer than End Maneuver length");
				endPoint = new GeoPoint2(maneuver.getPoint());
			}
		}

	}

	public final String getDataSetId()
	{
		return dataSetId;
	}

	@Override
	public final String toString()
	{
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append((new StringBuilder()).append("id=").append(id).toString());
		stringbuffer.append((new StringBuilder()).append(" type=").append(type).toString());
		stringbuffer.append((new StringBuilder()).append(" dataSetID=").append(dataSetId).toString());
		stringbuffer.append((new StringBuilder()).append(" Start:").append(startManeuver).append(",").append(startOffset).toString());
		stringbuffer.append((new StringBuilder()).append(" End:").append(endManeuver).append(",").append(endOffset).toString());
		// The printed range ends at rangeStart truncated to int plus length, so 120.7 and 320
		// print (120,440).
		int i = (int)rangeStart;
		int j = i + length;
		stringbuffer.append((new StringBuilder()).append(" Range: (").append((int)rangeStart).append(",").append(j).append(")").toString());
		stringbuffer.append((new StringBuilder()).append(" Length:").append(length).toString());
		stringbuffer.append((new StringBuilder()).append(" End Point:").append(endPoint.latitude).append("; ").append(endPoint.longitude).toString());
		if(projection != null)
			stringbuffer.append((new StringBuilder()).append(" Projection Parameters: ").append(projection).toString());
		return stringbuffer.toString();
	}

	private String id;
	private String version;
	private String dataSetId;
	private String type;
	private byte routeSplines[][];
	private int length;
	private double rangeStart;
	private int startManeuver;
	private int endManeuver;
	private double startOffset;
	private double endOffset;
	private GeoPoint2 endPoint;
	private byte modelType;
	private ProjectionParameters projection;
}
