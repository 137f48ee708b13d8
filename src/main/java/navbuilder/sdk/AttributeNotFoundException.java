/*
 * Signals a missing attribute, prefixing its name to the message.
 */
package navbuilder.sdk;

public final class AttributeNotFoundException extends SdkRuntimeException2 {
    public AttributeNotFoundException(String str) {
        super("attribute not found: " + str);
    }
}
