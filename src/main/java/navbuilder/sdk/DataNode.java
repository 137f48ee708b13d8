package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * DOM like tree structure that represents a generic tree structure with name,
 * attached data and children.
 */
public final class DataNode extends XmlNode
{
	/**
	 * Construct a tree structure without parent. Name is not optional.
	 * 
	 * @param name
	 *            a non null String representing the name of this tree
	 *            node.
	 */
	public DataNode(String name)
	{
		this(name, null);
	}

	/**
	 * Construct a tree structure and append it to the given parent. Name is not
	 * optional.
	 * 
	 * @param name
	 *            a non null String representing the name of this tree
	 *            node.
	 * @param parent
	 *            the parent of this tree node.
	 */
	public DataNode(String name, XmlNode parent)
	{
		// A node given a parent is added to it at once, so it cannot be attached elsewhere later.
		this.name = name;
		if (parent != null) parent.addChild(this);
	}

	/**
	 * Returns a byte array.
	 * 
	 * @param key
	 *            the key to reference the attached data.
	 * @return a byte array associated to the key
	 * @throw AttributeNotFoundException
	 *        when key is not found.
	 */
	@Override
	public byte[] getAttachment(String key)
	{
		// A key that is missing, or mapped to null, throws instead of returning null.
		byte[] data = attachments == null ? null : (byte[]) this.attachments
				.get(key);
		if (data == null) throw new AttributeNotFoundException(key);
		return data;
	}

	/**
	 * Trims the children vector and calls compact() recursively on each
	 * child.
	 */
	@Override
	public void compact()
	{
		if (children != null) children.trimToSize();
		// children() returns an empty enumeration when there are no children, so this loop is fine
		// on a leaf.
		for (Enumeration e = children(); e.hasMoreElements();)
		{
			XmlNode node = (XmlNode) e.nextElement();
			node.compact();
		}
	}

	@Override
	public boolean hasAttachment(String key)
	{
		return attachments == null ? false : attachments.containsKey(key);
	}

	/**
	 * Save a sequence of bytes in this node. The data is associated to this
	 * object with the given key.
	 * 
	 * @param key
	 *            the key to reference later this data.
	 * @param attached
	 *            the raw data to attach. To attach text, use the
	 *            putEncodedText method.
	 */
	public void putAttachment(String key, byte[] attached)
	{
		// The table is created only on first use, so nodes without attachments stay light.
		if (attachments == null) attachments = new Hashtable(3);
		this.attachments.put(key, attached);
	}

	/**
	 * Save an encoded String in this node. The data is associated to this
	 * object with the given key.
	 * 
	 * @param key
	 *            the key to reference later this data.
	 * @param info
	 *            the text to attach.
	 */
	public void putEncodedText(String key, String info)
	{
		// Null text is stored as an empty byte array, so the key still counts as present.
		info = TextUtils.nullToEmpty(info);
		byte[] data = TextUtils.getBytes(info);
		putAttachment(key, data);
	}

	// --------- Tree Metadata ---------

	@Override
	public String getName()
	{
		return name;
	}

	public void addChild(DataNode child)
	{
		// A node can have only one parent; attaching one that already has a parent throws, and a
		// node is not checked against being its own ancestor.
		if (child.parent == null)
		{
			if (children == null) children = new Vector();
			children.addElement(child);
			child.parent = this;
		}
		else
		{
			throw new IllegalStateException("attaching a child with a parent");
		}
	}

	/**
	 * Get the parent node of this node.
	 */
	@Override
	public XmlNode getParent()
	{
		return parent;
	}

	/**
	 * Get the ith child of this node, beginning at 0.
	 */
	@Override
	public XmlNode getChild(int i) throws IndexOutOfBoundsException
	{
		// A node without children throws the same exception as an out-of-range index.
		if (children == null) { throw new IndexOutOfBoundsException(); }
		return (XmlNode) children.elementAt(i);
	}

	/**
	 * Get the total number of children
	 */
	@Override
	public int getChildCount()
	{
		return children == null ? 0 : children.size();
	}

	/**
	 * Enumerate all known attachments keys to this object. The type of the
	 * elements is String. Note: the number of attached data is unknown until
	 * the list is iterated through.
	 * 
	 * @return an enumeration of all the attachments keys.
	 */
	@Override
	public Enumeration attachmentNames()
	{
		return attachments == null ? (Enumeration) new EmptyEnumeration()
				: attachments.keys();
	}

	@Override
	public Enumeration children()
	{
		return children == null ? (Enumeration) new EmptyEnumeration()
				: children.elements();
	}

	/** The children of this node. */
	private Vector children;

	/** The name of this node. */
	private String name;

	/** The parent of this node. */
	private DataNode parent;

	/** The attachments of this node. */
	private Hashtable attachments;
}
