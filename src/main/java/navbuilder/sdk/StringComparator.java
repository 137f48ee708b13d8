/*
 * Orders strings with String.compareTo; non-strings throw ClassCastException and null arguments
 * throw NullPointerException.
 */
package navbuilder.sdk;

public final class StringComparator implements TimedOrderable {
    @Override
    public final int compare(Object a, Object b) {
        return ((String) a).compareTo((String) b);
    }
}
