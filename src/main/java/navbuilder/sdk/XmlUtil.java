/*
 * Static forwarders for child lookups that delegate to MapAnimationController and add no logic;
 * the private constructor prevents instances.
 */
package navbuilder.sdk;

/**
 * Child lookups; see MapAnimationController.
 */
public final class XmlUtil
{
	private XmlUtil()
	{
	}

	public static XmlNode getSingleChild(XmlNode node, String child)
	{
		return MapAnimationController.getSingleChild(node, child);
	}

	public static boolean hasChild(XmlNode node, String child)
	{
		return MapAnimationController.hasChild(node, child);
	}
}
