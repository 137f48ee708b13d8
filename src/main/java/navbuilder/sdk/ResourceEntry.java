package navbuilder.sdk;

import com.alvatec.common.NBIContext;

/**
 * Resource entry created either from a name and path or from raw data; the fields not supplied
 * stay null.
 */
public class ResourceEntry
{
    /**
     * Name of the entry
     */
    private String name;
    /**
     * Path of the entry
     */
    private String path;
    /**
     * Data of the entry
     */
    private byte[] data;
    
    /**
     * Private constructor
     */
    private ResourceEntry() {}

    /**
     * Constructor
     * @param name  Name of the entry
     * @param path  Path of the entry
     */
    public ResourceEntry(final String name, final String path)
    {
        this.name = name;
        this.path = path;
    }

    /**
     * Constructor
     * @param data Data of the entry
     */
    public ResourceEntry(final byte[] data)
    {
        this.data = data;
    }

    /**
     * Opens three packages from data.tpl: the server-specific directions file and images.tps
     * twice. It parses them in a single ResponseParser run, then resets each package. The returned
     * array is whatever runRequests produces.
     */
    public static ValueProvider[] loadTiles(NBIContext context, final String serverName)
    {
        String[] names = {"directions-" + serverName + ".tps", "images.tps", "images.tps"};

        final ZippedDirectionsSource[] pkgs = new ZippedDirectionsSource[names.length];
        final StreamResponse[] streams = new StreamResponse[names.length];

        for (int i = 0; i < streams.length; i++)
        {
            pkgs[i] = new ZippedDirectionsSource(context, "data.tpl", names[i]);
            // Each stream wraps its own package's secondary stream, so the packages must remain
            // open until runRequests finishes.
            streams[i] = new StreamResponse(pkgs[i], pkgs[i].openSecondaryStream(), pkgs[i].getName());
        }

        context.getInternalObject();
        final com.navbuilder.nb.Core core = AndroidMapHost.getCore();

        final ResponseParser sm = new ResponseParser(core);

        ValueProvider[] ret = sm.runRequests(streams);

        // The reset happens only after parsing, because the streams still read from the packages.
        for (int i = 0; i < pkgs.length; i++)
        {
            pkgs[i].reset();
        }

        return ret;
    }
    
    /**
     * Detects of the entry has name. 
     * @return true if the entry has a name, false otherwise.
     */
    public boolean hasName()
    {
        if (null == name)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Gets the data of the entry.
     * 
     * @return  Returns the data of the entry.
     */
    public byte[] getData()
    {
        return data;
    }
        
    /**
     * Gets the name of the entry.
     * 
     * @return  Returns the name of the entry. 
     */
    public String getName2()
    {
        return name;
    }
    
    /**
     * Gets the path of the entry.
     * 
     * @return  Returns the path of the entry. 
     */
    public String getPath()
    {
        return path;
    }
}
