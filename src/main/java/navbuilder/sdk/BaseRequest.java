/*
 * Empty abstract base implementing com.navbuilder.nb.b, with a protected constructor so only
 * subclasses can be created.
 */
package navbuilder.sdk;

public abstract class BaseRequest implements com.navbuilder.nb.b {
    protected BaseRequest() {
    }
}
