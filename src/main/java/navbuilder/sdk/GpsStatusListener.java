/*
 * Keeps the owning GpsTracker's satellite count current: on each satellite-status event it
 * re-reads the GpsStatus from the tracker's location manager, stores it on the tracker and
 * recounts the satellites, zeroing the count when no status comes back.
 */
package navbuilder.sdk;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.Iterator;

final class GpsStatusListener implements GpsStatus.Listener {
	
	private GpsTracker owner;
	
	GpsStatusListener(GpsTracker _owner) {
		owner = _owner;
	}
	
	@Override
	public final void onGpsStatusChanged(int event) {
		
		if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS && owner.locationManager != null) {
			
			owner.gpsStatus = owner.locationManager.getGpsStatus(null);
			
			if (owner.gpsStatus != null) {
				owner.satelliteCount.set(0);
				final Iterable<GpsSatellite> sats = owner.gpsStatus.getSatellites();
				if (sats != null)
				{
					final Iterator<GpsSatellite> it = sats.iterator();
					if (it != null)
					{
						try
						{
							while (it.hasNext())
							{
								owner.satelliteCount.incrementAndGet();
								// next() must be called to advance, so the count equals the number
								// of elements the iterator yields.
								it.next();
							}
						}
						catch (Exception e) {
						}
					}
				}
					
			} else {
				 owner.satelliteCount.set(0);
			}

		}	

	}
}
