/*
 * Requests map tile source descriptions and turns each template in the reply into a MapUrl for the
 * source cache, which also gets every lifecycle callback. fillNode builds the request: optional
 * screen and language fields, a shared-maps or extended-maps flag, and a re-dispatch of the
 * sources already held in the map info store. onReply walks each maptile-source element and each
 * of its url-args-templates, dispatching one source per template. Setting 38 links the two: it
 * picks want-shared-maps in the request and makes tile-store-template mandatory in the reply.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

import java.util.Enumeration;

/**
 * Handles map tile source replies and dispatches the sources to the source cache.
 *
 */
public final class MapTileSourceHandler extends BaseHandler {
	/**
	 * The same object as sourceCache, held through its listener interface.
	 */
	private RequestListener listener;
	private MapSourceCache sourceCache;

	public MapTileSourceHandler(MapSourceCache sourceCache) {
		this.listener = sourceCache;
		this.sourceCache = sourceCache;
	}
	
	/**
	 * Null sources are skipped, so fillNode can pass store lookups straight in.
	 */
	private void dispatch(MapUrl source){
		if(source != null){
			sourceCache.dispatchSource(source);
		}
	}

	/**
	 * Each callback lets the base handler run before the source cache is told.
	 */
	@Override
	public final void onStart(Request source) {
		super.onStart(source);
		listener.onStart(source);
	}

	@Override
	public final void onProgress(Request source, int pct) {
		super.onProgress(source, pct);
		listener.onProgress(source, pct);
	}

	@Override
	public final void onError(Request source, NBException ex) {
		super.onError(source, ex);
		listener.onError(source, ex);
	}
	
	@Override
	public final void onReply(Request source, XmlNode reply) {
	    String baseUrl;
	    for (Enumeration maptileEnum = reply.getChildrenNamed("maptile-source");
		 maptileEnum.hasMoreElements(); ) {
	    	XmlNode maptileXml = (XmlNode)maptileEnum.nextElement();
                // Only the presence of an internal-source child matters, not its content.
                boolean internalSource = XmlUtil.getSingleChild(maptileXml, "internal-source") != null;
                //just url with base location
                XmlNode urlElement = XmlUtil.getSingleChild(maptileXml, "url");
                // Without a url element the base is empty, so each source URL is just its
                // template.
                if(urlElement != null){
                    baseUrl = ResponseStrings.getStringOrEmpty(urlElement, "value");
                } else {
                    baseUrl = "";
                }
                String hostName = baseUrl;
                int hostFirstIndex = baseUrl.indexOf("//");
                if(hostFirstIndex!=-1){
                    hostName = baseUrl.substring(hostFirstIndex + 2);
                }
                int hostLastIndex = hostName.indexOf(':');
                if(hostLastIndex!=-1){
                    hostName = hostName.substring(0, hostLastIndex);
                }
                String tiletype = ResponseStrings.getStringOrEmpty(maptileXml,"gen");
                String projection = ResponseStrings.getStringOrEmpty(maptileXml,"projection");
				for (Enumeration tileSourceEnum = maptileXml
						.getChildrenNamed("url-args-template"); tileSourceEnum
						.hasMoreElements();) {
					XmlNode items = (XmlNode) tileSourceEnum
							.nextElement();
					String url = baseUrl
							+ ResponseStrings.getString(items, "template");
					// Absent numeric attributes stay 0; present ones are read as doubles and
					// truncated, so 12.9 becomes 12.
					int minZoom = 0;
					int maxZoom = 0;
					int cacheID = 0;
					int tileSize = 0;
					String type = "";

					if (items.hasAttachment("min-zoom"))
						minZoom = (int) FieldReader.readDouble(items,
								"min-zoom");

					if (items.hasAttachment("max-zoom"))
						maxZoom = (int) FieldReader.readDouble(items,
								"max-zoom");

					if (items.hasAttachment("cache-id"))
						cacheID = (int) FieldReader.readDouble(items,
								"cache-id");

					if (items.hasAttachment("tile-size"))
						tileSize = (int) FieldReader.readDouble(items,
								"tile-size");
					
                    String storageUrl = "";
                	// With setting 38 on, a template without tile-store-template aborts the whole
                	// reply with error 4003, while sources from earlier templates stay dispatched.
                	if (NbInternal.getInstance().isSettingEnabled(38)) {
		    			if (!items.hasAttachment("tile-store-template")) {
		    				onError(source, new NBException(
		    						4003,
                                "Server reply doesn't contain /'tile-store-template/' element."));
		                        return;
		    			}
		                storageUrl = ResponseStrings.getString(items, "tile-store-template");
                	}

                    type = ResponseStrings.getString(items, "type");

                    MapUrl mapSource = new MapUrl(type, url, storageUrl,
							tiletype, projection, internalSource, minZoom,
							maxZoom, cacheID, "", "", tileSize);
                    // The listener gets the full reply once per template, just before that
                    // template's source is dispatched.
                    listener.onReply(this, reply);
					sourceCache.dispatchSource(mapSource);
					
				}
			}
		}
	
	@Override
	public final void fillNode(DataNode node) {
            
        if (SdkFlags.enableOption4) {
            EventLogger.logDTSRequestEvent();
        }
                    
	    // pass the screen resolution info.
	    if (NbInternal.getInstance().isSettingEnabled(23)) {
		FieldReader.writeInt(node, "screen-width", 
			     NbInternal.getInstance().getIntSetting(28));
		FieldReader.writeInt(node, "screen-height", 
			     NbInternal.getInstance().getIntSetting(29));
		FieldReader.writeInt(node, "screen-resolution", 
			    NbInternal.getInstance().getIntSetting(30));
		SettingsStore settings = NbInternal.getInstance().getSettings();
        String language = settings != null ? settings.getString(31) : "en-US";  
		node.putEncodedText("language", language);
		String wantSharedMaps = "want-extended-maps";
		if (NbInternal.getInstance().isSettingEnabled(38)) {
		    wantSharedMaps = "want-shared-maps";
		}
		// The flag is an empty child element whose name alone carries the choice.
		DataNode node2 = new DataNode((wantSharedMaps));
		node.addChild(node2);
	   } 
            
        // Runs on every request build, whatever the settings above, sending each stored layer
        // source back to the cache.
        MapInfoStore store = MapInfoStore.getInstance(); 
            
        // dispatch the stored sources again
        dispatch(store.getSource("base_map"));
        dispatch(store.getSource("traffic"));
        dispatch(store.getSource("route"));
        dispatch(store.getSource("satellite"));
        dispatch(store.getSource("hybrid"));
	}

	@Override
	protected final String getElementName() {
		return "maptile-source";
	}

	@Override
	public final void onDone(Request source) {
		super.onDone(source);
		listener.onDone(source);
	}
}
