/*
 * Search filter built either from a plain label or from an XML element whose pair children become
 * key/value filters.
 */
package navbuilder.sdk;

import java.util.Enumeration;

public final class SearchFilter extends FilterList
{
    public SearchFilter(final String filter)
    {
        if (filter == null)
        {
            throw new IllegalArgumentException("result style parameter is null");
        }

        label = filter;
    }

    public SearchFilter(final XmlNode filter)
    {
        if (filter == null)
        {
            throw new IllegalArgumentException("filter parameter is null");
        }

        // Each pair child adds one KeyValue, in document order; other children are ignored.
        Enumeration pairs = filter.getChildren("pair");
        for (; pairs.hasMoreElements();)
        {
            XmlNode kv = (XmlNode) pairs.nextElement();
            String k = XmlAttrs.getString(kv, "key");
            String v = XmlAttrs.getString(kv, "value");
            addFilter(new KeyValue(k, v));
        }
    }

    /**
     * Default sources are rejected for this filter type, whatever the byte.
     */
    @Override
    public final void addDefaultSource(final byte source)
    {
        throw new IllegalArgumentException("search source parameter is invalid");
    }

    @Override
    public final String toString()
    {
        // Each pair is written as "[key : value], " and the label follows; pairs a=1 and b=2 with
        // label x give "[a : 1], [b : 2], x".
        StringBuffer result = new StringBuffer();

        for (int i = 0, c = getFilterCount(); i < c; i++)
        {
            KeyValue kv = getFilter(i);
            result.append("[" + kv.getKey() + " : " + kv.getValue() + "], ");
        }
        result.append(label);

        return result.toString();
    }
}
