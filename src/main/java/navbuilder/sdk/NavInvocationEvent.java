/*
 * Holds one navigation invocation request of one of two kinds, emergency (type 1) or destination
 * (type 2), and converts it to and from a versioned binary form. Each public constructor first
 * fills the shared origin, carrier and label and then sets its own fields; only the destination
 * constructor rejects null arguments. write and read must handle the fields in the same order:
 * version, type, the three strings, the emergency flag, the destination through Projection, then a
 * presence flag followed by the route options when present. read builds the object through the
 * private no-argument constructor and sets each field directly, so it skips the constructor
 * checks.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//--------------------------------------------------------------------------
// POJO to hold information necessary to re/create NavInvocationEvent
//--------------------------------------------------------------------------
public final class NavInvocationEvent
{
    //----------------------------------------------------------------------
    // Private Data
    //----------------------------------------------------------------------
    private String       origin;
    private String       carrier;
    private String       label;
    private boolean      emergency;
    /**
     * The public constructors set this to 1 or 2; read copies whatever integer the stream holds
     * without checking it.
     */
    private int          type;
    /**
     * Left null by the emergency constructor, so both getters return null for emergency events.
     */
    private RouteOptions routeOptions;
    private Place2       destination;


    //----------------------------------------------------------------------
    // Private, default constructor for use only during deserialization.
    //----------------------------------------------------------------------
    private NavInvocationEvent()
    {
    }


    //----------------------------------------------------------------------
    // Constructs the shared fields of the possible NavInvocationEvents.
    //----------------------------------------------------------------------
    private NavInvocationEvent(String origin, String carrier, String label)
    {
        this.origin = origin;
        this.carrier = carrier;
        this.label = label;
    }


    //----------------------------------------------------------------------
    // Constructor used to indicate emergency navigation invocation.
    //----------------------------------------------------------------------
    public NavInvocationEvent(String origin, String carrier, String label
                            , boolean isEmergency
                            )
    {
        // Chaining sets origin, carrier and label first; destination and routeOptions stay null
        // for this kind.
        this(origin, carrier, label);
        this.emergency = isEmergency;
        this.type = 1;
    }


    //----------------------------------------------------------------------
    // Constructor used to indicate destination navigation invocation.
    //----------------------------------------------------------------------
    public NavInvocationEvent(String origin, String carrier, String label
                            , Place2 destination
                            , RouteOptions routeOptions
                            )
    {
        this(origin, carrier, label);
        // An IllegalArgumentException here ends construction, so no destination event exists
        // without a destination and route options.
        checkNotNull(destination, "destination cannot be null");
        checkNotNull(routeOptions, "routeOptions cannot be null");
        this.routeOptions = routeOptions;
        this.destination = destination;
        this.type = 2;
    }


    //----------------------------------------------------------------------
    // Serialize this NavInvocationEvent to the specified stream.
    //----------------------------------------------------------------------
    static void write(DataOutputStream out, NavInvocationEvent nie)
        throws IOException
    {
        // Version 1
        out.writeInt(1); // version

        // Version 1 data
        out.writeInt(nie.type);
        // writeUTF writes a two-byte length and then modified UTF-8 bytes; a null string throws
        // NullPointerException, and a string longer than 65535 encoded bytes throws
        // UTFDataFormatException, and the constructors check neither.
        out.writeUTF(nie.origin);
        out.writeUTF(nie.carrier);
        out.writeUTF(nie.label);
        // For origin "a", carrier "b" and label "c", the stream so far holds 4 bytes of version, 4
        // of type, 3 for each one-character string and 1 for the flag: 21 bytes before the place.
        out.writeBoolean(nie.emergency);

        // Written for both kinds, including emergency events whose destination is null; read
        // always calls readPlace at this same point, which keeps the two sides aligned.
        Projection.writePlace(out, nie.destination);

        // Presence bit
        RouteOptions opts = nie.routeOptions;
        // Emergency events have null options, so they write false and no option bytes; destination
        // events write true and then the options.
        out.writeBoolean(opts != null);
        if (opts != null)
        {
            opts.writeTo(out);
        }
    }


    private static void checkNotNull(Object value, String message)
    {
        if (value == null)
        {
            throw new IllegalArgumentException(message);
        }
    }


    //----------------------------------------------------------------------
    // Deserialize a NavInvocationEvent from the specified stream.
    //----------------------------------------------------------------------
    static NavInvocationEvent read(DataInputStream in)
        throws IOException
    {
        // The private constructor leaves every field at its default, so only the fields assigned
        // below hold data.
        NavInvocationEvent obj = new NavInvocationEvent();

        // The version int is read first; any value other than 1 throws before any further bytes
        // are read.
        int version = in.readInt();

        // Version 1 only
        if (version == 1)
        {
            // Fields are read in exactly the order write emits them; reordering either side would
            // shift every later field and corrupt the result.
            obj.type      = in.readInt();
            obj.origin    = in.readUTF();
            obj.carrier   = in.readUTF();
            obj.label     = in.readUTF();
            obj.emergency = in.readBoolean();

            obj.destination = Projection.readPlace(in);

            boolean opts = in.readBoolean();
            // Mirrors the presence flag from write; false leaves routeOptions null, as for an
            // emergency event.
            if (opts)
            {
                obj.routeOptions = RouteOptions.readFrom(in);
            }
            else
            {
                obj.routeOptions = null;
            }
        }
        else
        {
            throw new IOException("Unsupported data format version."
                                + "  NavInvocationEvent only supports"
                                + " version " + 1 + ".");
        }

        return obj;
    }


    //======================================================================
    // Public Methods
    //======================================================================
    //----------------------------------------------------------------------
    // Return the carrier.
    //----------------------------------------------------------------------
    public final String getCarrier()
    {
        return carrier;
    }


    //----------------------------------------------------------------------
    // The invocation type: 1 for emergency invocation, 2 for destination
    // invocation.
    //----------------------------------------------------------------------
    public final int getType()
    {
        // Returns whatever integer was set or read; values from read are not limited to 1 or 2.
        return type;
    }


    //----------------------------------------------------------------------
    // Return the origin of the invocation.
    //----------------------------------------------------------------------
    public final String getOrigin()
    {
        return origin;
    }


    //----------------------------------------------------------------------
    // Return the label describing this invocation instance.
    //----------------------------------------------------------------------
    public final String getLabel()
    {
        return label;
    }


    //----------------------------------------------------------------------
    // Return whether or not this invocation is indicated as emergency.
    //----------------------------------------------------------------------
    public final boolean isEmergency()
    {
        return emergency;
    }


    //----------------------------------------------------------------------
    // Return the intended destination for this invocation or null if this
    // is an emergency navigation.
    //----------------------------------------------------------------------
    public final Place2 getDestination()
    {
        return destination;
    }


    //----------------------------------------------------------------------
    // Return the route options for this invocation or null if this is an
    // emergency navigation.
    //----------------------------------------------------------------------
    public final RouteOptions getRouteOptions()
    {
        return routeOptions;
    }
}
