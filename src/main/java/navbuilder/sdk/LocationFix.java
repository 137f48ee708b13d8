/*
 * Holds one fix (a GeoLocatable, an int accuracy and a source string, read back through getters)
 * and supplies static spherical and Mercator helpers that work in radians internally.
 * greatCircleDistance and initialBearing share the same bearing computation, and
 * greatCircleDistance also derives a central angle. tileBounds chains tileToLatLon, which yields
 * projected x and y for a point inside a tile, into mercatorToLatLon, which turns them into
 * degrees. Private wrap and clamp helpers bound angles before trig functions see them.
 */
package navbuilder.sdk;

public class LocationFix
{

    private LocationFix()
    {
    }

    public LocationFix(GeoLocatable geolocatable, int i, String s)
    {
        position = geolocatable;
        accuracy = i;
        source = s;
    }

    /**
     * Wraps the first and third arguments into [-π, π] and the second and fourth into [0, 2π),
     * then the second difference into [-π, π]. Returns the central angle times 6378155 and, when
     * adouble is non-null, the bearing in degrees in adouble[0]; from (10, 20) to (0, 20) the
     * second difference is 0 and the first is -10 degrees, so the bearing is 180 and the result is
     * about 1113198.
     */
    public static double greatCircleDistance(double d, double d1, double d2, 
            double d3, double adouble[])
    {
        double bearing = 0.0D;
        double d4 = normalizeLon(Math.toRadians(d));
        double d5 = normalizeAngle(Math.toRadians(d1));
        double d6 = normalizeLon(Math.toRadians(d2));
        double d7 = normalizeAngle(Math.toRadians(d3));
        double d8 = d6 - d4;
        double d9 = d7 - d5;
        if(d8 == 0.0D && d9 == 0.0D)
        {
            return 0.0D;
        }
        if(d9 >= 0.0D)
        {
            if(d9 > 3.1415926535897931D && d9 <= 6.2831853071795862D)
            {
                d9 -= 6.2831853071795862D;
            }
        } else
        if(d9 > -6.2831853071795862D && d9 < -3.1415926535897931D)
        {
            d9 += 6.2831853071795862D;
        }
        double d10;
        if(d9 == 0.0D)
        {
            if(d8 > 0.0D)
            {
                bearing = 0.0D;
            } else
            if(d8 < 0.0D)
            {
                bearing = 3.1415926535897931D;
            }
        } else
        {
            double d11 = Math.cos(d4);
            // d12 is the bearing's cotangent; within 0.00001 of zero it is not inverted, and the
            // bearing becomes π/2 or 3π/2 by the sign of d9.
            double d12 = (d11 * Math.tan(d6) - Math.sin(d4) * Math.cos(d9)) / Math.sin(d9);
            if(d12 > -0.00001D && d12 < 0.00001D)
            {
                if(d9 > 0.0D)
                {
                    bearing = 1.5707963267948966D;
                } else
                if(d9 < 0.0D)
                {
                    bearing = 4.71238898038469D;
                }
            } else
            {
                bearing = MathUtil.atan(1.0D / d12);
                // Moves the arctangent into the right quadrant so the bearing lies in [0, 2π):
                // below π for positive d9, above π for negative d9.
                if(bearing > 0.0D && d9 < 0.0D || bearing < 0.0D && d9 > 0.0D)
                {
                    bearing += 3.1415926535897931D;
                } else
                if(bearing < 0.0D && d9 < 0.0D)
                {
                    bearing += 6.2831853071795862D;
                }
            }
        }
        if(d9 == 0.0D)
        {
            if(d8 >= 0.0D)
            {
                d10 = d8;
            } else
            {
                d10 = -d8;
            }
        } else
        {
            // By the spherical law of sines d13 is the sine of the central angle; the angle is
            // taken from it with MathUtil.atan, negated for negative d13 so the distance is
            // non-negative.
            double d13 = (Math.sin(d9) * Math.cos(d6)) / Math.sin(bearing);
            if(d13 >= 0.0D)
            {
                d10 = MathUtil.atan(d13 / Math.sqrt(1.0D - d13 * d13));
            } else
            {
                d10 = -MathUtil.atan(d13 / Math.sqrt(1.0D - d13 * d13));
            }
        }
        double d14 = d10 * 6378155D;
        if(adouble != null)
        {
            adouble[0] = Math.toDegrees(bearing);
        }
        return d14;
    }

    public static void latLonToMercator(double d, double d1, double ad[], double ad1[])
    {
        // x is the longitude in radians wrapped into [-π, π); y is MathUtil.log(tan φ + sec φ)
        // with φ clamped to ±1.5533430342749537 so tan and sec stay finite.
        ad[0] = wrapLon(Math.toRadians(d1));
        d = clampLat(Math.toRadians(d));
        d1 = Math.tan(d);
        d = 1.0D / Math.cos(d);
        ad1[0] = MathUtil.log(d1 + d);
    }

    public static void tileToLatLon(int i, int j, int k, double d, double d1, double ad[], double ad1[])
    {
        // Shift binds looser than minus, giving 2^(k−1) per π and 2^k tiles across [-π, π], so k
        // must be at least 1; for k=2, tile i=2 with d=0 starts at x=0, and j=0 with d1=0 gives
        // y=π.
        k = 1 << k - 1;
        ad[0] = ((double)i + d) / (double)k;
        ad[0] = ad[0] - 1.0D;
        ad[0] = ad[0] * 3.1415926535897931D;
        ad1[0] = ((double)j + d1) / (double)k;
        ad1[0] = 1.0D - ad1[0];
        ad1[0] = ad1[0] * 3.1415926535897931D;
    }

    /**
     * Fills corners in the in-tile offset order (0,0), (1,0), (1,1), (0,1); ad receives
     * mercatorToLatLon's first output and ad1 its second, both in degrees.
     */
    public static void tileBounds(int i, int j, int k, double ad[], double ad1[])
    {
        if(ad.length < 4 && ad1.length < 4)
        {
            throw new IllegalArgumentException("Wrong sized lat/lon array passed in");
        }
        double ad2[] = {
            0.0D
        };
        double ad3[] = {
            0.0D
        };
        double ad4[] = {
            0.0D
        };
        double ad5[] = {
            0.0D
        };
        tileToLatLon(i, j, k, 0.0D, 0.0D, ad2, ad3);
        mercatorToLatLon(ad2[0], ad3[0], ad4, ad5);
        ad[0] = ad4[0];
        ad1[0] = ad5[0];
        tileToLatLon(i, j, k, 1.0D, 0.0D, ad2, ad3);
        mercatorToLatLon(ad2[0], ad3[0], ad4, ad5);
        ad[1] = ad4[0];
        ad1[1] = ad5[0];
        tileToLatLon(i, j, k, 1.0D, 1.0D, ad2, ad3);
        mercatorToLatLon(ad2[0], ad3[0], ad4, ad5);
        ad[2] = ad4[0];
        ad1[2] = ad5[0];
        tileToLatLon(i, j, k, 0.0D, 1.0D, ad2, ad3);
        mercatorToLatLon(ad2[0], ad3[0], ad4, ad5);
        ad[3] = ad4[0];
        ad1[3] = ad5[0];
    }

    /**
     * Same wrapping and quadrant logic as greatCircleDistance, but returns the bearing in radians
     * in [0, 2π); identical points give 0.
     */
    public static double initialBearing(double d, double d1, double d2, 
            double d3)
    {
        double bearing = 0.0D;
        double d4 = normalizeLon(Math.toRadians(d));
        double d5 = normalizeAngle(Math.toRadians(d1));
        double d6 = normalizeLon(Math.toRadians(d2));
        double d7 = normalizeAngle(Math.toRadians(d3));
        d2 = d6 - d4;
        d3 = d7 - d5;
        if(d2 == 0.0D && d3 == 0.0D)
        {
            return 0.0D;
        }
        if(d3 >= 0.0D)
        {
            if(d3 > 3.1415926535897931D && d3 <= 6.2831853071795862D)
            {
                d3 -= 6.2831853071795862D;
            }
        } else
        if(d3 > -6.2831853071795862D && d3 < -3.1415926535897931D)
        {
            d3 += 6.2831853071795862D;
        }
        if(d3 == 0.0D)
        {
            if(d2 > 0.0D)
            {
                bearing = 0.0D;
            } else
            if(d2 < 0.0D)
            {
                bearing = 3.1415926535897931D;
            }
        } else
        {
            double d8 = Math.cos(d4);
            double d9 = (d8 * Math.tan(d6) - Math.sin(d4) * Math.cos(d3)) / Math.sin(d3);
            if(d9 > -0.00001D && d9 < 0.00001D)
            {
                if(d3 > 0.0D)
                {
                    bearing = 1.5707963267948966D;
                } else
                if(d3 < 0.0D)
                {
                    bearing = 4.71238898038469D;
                }
            } else
            {
                bearing = MathUtil.atan(1.0D / d9);
                if(bearing > 0.0D && d3 < 0.0D || bearing < 0.0D && d3 > 0.0D)
                {
                    bearing += 3.1415926535897931D;
                } else
                if(bearing < 0.0D && d3 < 0.0D)
                {
                    bearing += 6.2831853071795862D;
                }
            }
        }
        return bearing;
    }

    public static void mercatorToLatLon(double d, double d1, double ad[], double ad1[])
    {
        // Both inputs are clamped, not wrapped, to [-π, π]; x goes to ad1 in degrees and y,
        // through sinh then atan, to ad, so y=0 gives 0. A null array skips its output.
        d = clampLon(d);
        d1 = clampLon(d1);
        if(ad1 != null)
        {
            ad1[0] = Math.toDegrees(d);
        }
        if(ad != null)
        {
            ad[0] = Math.toDegrees(MathUtil.atan(MathUtil.sinh(d1)));
        }
    }

    private static double normalizeLon(double d)
    {
        while(d < -3.1415926535897931D) 
        {
            d += 6.2831853071795862D;
        }
        // Whole turns are removed, so the result lies in [-π, π] with both ends kept.
        for(; d > 3.1415926535897931D; d -= 6.2831853071795862D) { }
        return d;
    }

    private static double normalizeAngle(double d)
    {
        while(d < 0.0D) 
        {
            d += 6.2831853071795862D;
        }
        for(; d >= 6.2831853071795862D; d -= 6.2831853071795862D) { }
        return d;
    }

    private static double clampLon(double d)
    {
        double d1 = d;
        if(d < -3.1415926535897931D)
        {
            d1 = -3.1415926535897931D;
        }
        d = d1;
        if(d1 > 3.1415926535897931D)
        {
            d = 3.1415926535897931D;
        }
        return d;
    }

    public static double clampLat(double d)
    {
        // Each loop runs at most once, so these act as clamps to ±1.5533430342749537.
        for(; d < -1.5533430342749537D; d = -1.5533430342749537D) { }
        for(; d > 1.5533430342749537D; d = 1.5533430342749537D) { }
        return d;
    }

    public static double wrapLon(double d)
    {
        while(d < -3.1415926535897931D) 
        {
            d += 6.2831853071795862D;
        }
        // Half-open unlike normalizeLon: π itself becomes -π.
        for(; d >= 3.1415926535897931D; d -= 6.2831853071795862D) { }
        return d;
    }

    public final GeoLocatable getPosition()
    {
        return position;
    }

    public final int getAccuracy()
    {
        return accuracy;
    }

    public final String getSource()
    {
        return source;
    }

    private GeoLocatable position;
    private int accuracy;
    private String source;
}
