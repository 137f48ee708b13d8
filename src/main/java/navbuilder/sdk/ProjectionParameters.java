package navbuilder.sdk;

/**
 * Parameters of the projection a route's enhanced content is drawn in. getName is the projection
 * type, such as "mercator" or "transverse-mercator".
 */
public interface ProjectionParameters
{
    String getName();

    String getDatum();

    double getOriginLatitude();

    double getOriginLongitude();

    double getScaleFactor();

    /**
     * False easting and northing are the offsets added to projected x and y, as is usual for map
     * projections.
     */
    double getFalseEasting();

    double getFalseNorthing();

    double getZOffset();
}
