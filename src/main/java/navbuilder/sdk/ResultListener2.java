/*
 * Extends NavListener with one callback taking a LayerFactory and PoiSearchRequest.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NavListener;

public interface ResultListener2 extends NavListener
{

    public abstract void onResult(LayerFactory layerfactory, PoiSearchRequest poisearchrequest);
}
