/*
 * Exposes an enabled flag and a minimum value for zooming.
 */
package navbuilder.sdk;

public interface ZoomRange {

    public boolean isEnabled();
    public int getMinimum();
}
