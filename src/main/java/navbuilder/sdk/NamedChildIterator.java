/*
 * Enumerates only those children of an XML node whose name equals a given name. fetchNext scans
 * the child enumeration forward until it finds a match.
 */
package navbuilder.sdk;

import java.util.Enumeration;

final class NamedChildIterator
        extends LookaheadEnumeration
{
    private Enumeration children;

    private String childName;

    private XmlNode request;

    NamedChildIterator(XmlNode request, String childName)
    {
        this.children = request.getChildren();
        this.request = request;
        this.childName = childName;
    }

    @Override
    protected final Object fetchNext()
    {
        while (true)
        {
            XmlNode el = (XmlNode)this.children.nextElement();
            // A child with a null name never matches, because equals is called on childName.
            if (this.childName.equals(el.getName()))
            {
                return el;
            }
        }
    }
}
