package navbuilder.sdk;

import java.util.Enumeration;

/**
 * A tree node with a name, named byte attachments and ordered children. Requests are built from
 * DataNode; decoded replies are TreeNode.
 */
public abstract class XmlNode
{
	public abstract String getName();

	public abstract XmlNode getParent();

	/**
	 * Get the ith child of this node, beginning at 0.
	 */
	public abstract XmlNode getChild(int i);

	public abstract int getChildCount();

	public abstract Enumeration children();

	public abstract Enumeration attachmentNames();

	/**
	 * Returns the data attached under key; a missing key throws AttributeNotFoundException.
	 */
	public abstract byte[] getAttachment(String key);

	public abstract boolean hasAttachment(String key);

	public abstract void putAttachment(String key, byte[] attached);

	public abstract void putEncodedText(String key, String info);

	public abstract void addChild(DataNode child);

	public void addChild(XmlNode child)
	{
		// The cast throws ClassCastException for any XmlNode that is not a DataNode, such as a
		// TreeNode.
		addChild((DataNode) child);
	}

	/**
	 * Trims internal storage; nothing to do by default.
	 */
	public void compact()
	{
	}

	/**
	 * Drops the data held by this tree once it has been read; nothing to do by default.
	 */
	public void release()
	{
	}

	/**
	 * Both forward to children(), so an override of children() changes them too.
	 */
	public Enumeration getChildren()
	{
		return children();
	}

	public Enumeration getAllChildren()
	{
		return children();
	}

	/**
	 * Enumerates the children with the given name, in document order.
	 */
	public Enumeration getChildren(String name)
	{
		return new NamedChildIterator(this, name);
	}

	/**
	 * These aliases all forward to getChildren(name).
	 */
	public Enumeration getChildrenNamed(String name)
	{
		return getChildren(name);
	}

	public Enumeration childrenNamed(String name)
	{
		return getChildren(name);
	}

	public Enumeration getChildElements(String name)
	{
		return getChildren(name);
	}

	public Enumeration getElements(String name)
	{
		return getChildren(name);
	}

	public boolean hasChild(String name)
	{
		// Only asks for a first match; each call builds a new NamedChildIterator.
		return getChildren(name).hasMoreElements();
	}

	/**
	 * Returns the sibling that follows this node, or null for the last child or a root.
	 */
	public XmlNode getNext()
	{
		XmlNode parent = getParent();
		if (parent == null) return null;
		int count = parent.getChildCount();
		// Matches by identity and stops at count - 1, so the last child returns null. Each
		// getChild call may itself walk siblings, which makes this quadratic on a TreeNode.
		for (int i = 0; i < count - 1; i++)
		{
			if (parent.getChild(i) == this) return parent.getChild(i + 1);
		}
		return null;
	}

	/**
	 * These aliases throw on a missing key exactly as getAttachment does; getData is the
	 * null-returning form.
	 */
	public byte[] getAttribute(String key)
	{
		return getAttachment(key);
	}

	public byte[] getAttributeBytes(String key)
	{
		return getAttachment(key);
	}

	public byte[] getBytes(String key)
	{
		return getAttachment(key);
	}

	public byte[] getBinary(String key)
	{
		return getAttachment(key);
	}

	/**
	 * Same as getAttachment, but a missing key yields null.
	 */
	public byte[] getData(String key)
	{
		// Checking first makes an absent key return null instead of throwing.
		return hasAttachment(key) ? getAttachment(key) : null;
	}

	public boolean hasAttribute(String key)
	{
		return hasAttachment(key);
	}
}
