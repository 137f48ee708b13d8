/*
 * No-op LocationCallback, so subclasses override only the events they need; onFixStatus is final
 * and stays empty.
 */
package navbuilder.sdk;

public class LocationListenerAdapter implements LocationCallback {
    @Override
    public void onLocationChanged(GpsFix locationData) {
    }

    @Override
    public final void onFixStatus(int fixStatus) {
    }

    @Override
    public void providerStateChanged(int providerState) {
    }

    @Override
    public void onLocationError(int i) {
    }

}
