/*
 * Returns the XML node given at construction as its value; the prefix argument is not stored.
 */
package navbuilder.sdk;

public final class ResultWrapper implements ValueProvider {

    private XmlNode result;

    ResultWrapper(XmlNode result, String prefix) {
        this.result = result;
    }

    @Override
    public final Object getValue() {
        return result;
    }
}
