/*
 * Unchecked error whose message names either the XML element that has no template or the malformed
 * template's key name.
 */
package navbuilder.sdk;

class TemplateException extends RuntimeException
{

    public TemplateException(String s)
    {
        super(s);
    }

    public TemplateException(XmlNode xmlelement)
    {
        this("missing template for " + xmlelement.getName());
    }

    public TemplateException(CacheKey cachekey)
    {
        this("malformed template " + cachekey.name);
    }
}
