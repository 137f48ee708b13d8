/*
 * Android implementation of AppServices that asks platform factories for the location cache and
 * the location listener, and uses the superclass's object when a factory returns null. Credentials
 * come from QALogClient.bind with the application context. The tile cache is the superclass cache
 * wrapped in a TileCacheRouter.
 */
package navbuilder.sdk;

import android.content.Context;

import com.alvatec.remote.location.LocationCacheFactory;
import com.alvatec.remote.location.LocationListenerFactory;

public final class AndroidServices extends AppServices {
	public AndroidServices(Context appContext) {
		super(appContext);
	}

	@Override
	public final Credentials getCredentials(CredentialRequest credentials) {
		// A null request returns null without calling bind.
		return credentials == null ? null :
			QALogClient.bind(credentials, getApplicationContext());
	}

	@Override
	public final LocationProvider getLocationCache() {
		LocationProvider mgr = LocationCacheFactory.getLocationCache(getApplicationContext());
		return mgr == null ? super.getLocationCache() : mgr;
	}
	
	private TileCacheRouter cachedSource;
	
	@Override
	public final TileCache getRfAdapter() {
		// Built on the first call and reused afterwards, so every caller shares one router.
		if(cachedSource == null) cachedSource = 
			new TileCacheRouter(getApplicationContext(), super.getRfAdapter());
		return cachedSource;
	}

	@Override
	public final LocationSourceListener getMessageFactory() {
		LocationSourceListener receiver = LocationListenerFactory.getListener(getApplicationContext());
		return receiver == null ? super.getMessageFactory() : receiver;
	}
	
}
