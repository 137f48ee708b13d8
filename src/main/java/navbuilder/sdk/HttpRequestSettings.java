/*
 * Supplies the connection details for a map tile request through the EnvironmentInfo interface.
 * The host name is taken once, from the parent loader's current request. The path is built from
 * the client GUID. All other properties and lookups are delegated to the shared NbInternal client
 * info.
 */
package navbuilder.sdk;

final class HttpRequestSettings
        implements EnvironmentInfo
{
    private String hostName;

    private MapTileLoader parent;

    HttpRequestSettings(MapTileLoader parent)
    {
        this.parent = parent;
        // The host is captured here, so later changes to parent.currentRequest do not change what
        // getHostName returns.
        this.hostName = parent.getHostName(parent.currentRequest);
    }

    @Override
    public final int getPort()
    {
        return 0;
    }

    @Override
    public final Object lookup(String varName)
    {
        // Only "default_apn" is resolved, from the client info
        if ("default_apn".equals(varName)) {
            return NbInternal.getInstance().getClientInfo().getSecurityTokens();
        }

        return null;
    }

    @Override
    public final String getPath()
    {
        // client GUID as a hex string, or null when not available
        byte[] guidBytes = NbInternal.getInstance().getClientInfo().getClientGuid();
        String clientId = null;
        if (guidBytes != null) {
            clientId = CodecUtil.toHex(guidBytes);
        }
        else {
            DebugLog.warn("clientGUID is null. Will not specify it in HTTP request");
        }

        return clientId;
    }

    @Override
    public final String getHostName()
    {
        // Collect debug event
        if (SdkConfig.enableOption4) {
            // The event is logged with the parent's request as it is at the time of this call,
            // which may not be the request the host was taken from.
            EventLogger.logRequestRasterTile(parent.currentRequest, this.hostName);
        }

        return this.hostName;
    }

    @Override
    public final String getProperty(String name)
    {
        String sz;

        // Other names go on to the client info lookup.
        if ("request.type".equals(name)) {
            sz = "GET";
        }
        else if ("replies_count".equals(name)) {
            sz = "1";
        }
        else {
            // Every name other than the two fixed ones, including unknown names, is answered by
            // the client info.
            sz = NbInternal.getInstance().getClientInfo().getProperty(name);
        }
        return sz;
    }
}
