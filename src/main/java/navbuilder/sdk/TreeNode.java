package navbuilder.sdk;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A node of a decoded packet. Its fields are the template's fields, stored in the tree's block data
 * from offset on; previousIndex is the parent's index (-1 for the root) and nextIndex the next
 * sibling's (-1 for the last child).
 */
final class TreeNode extends XmlNode
{
	/**
	 * offset, nextIndex and previousIndex start at 0, not -1, so they must be assigned before the
	 * node is navigated.
	 */
	TreeNode(NodeTree tree, CacheKey key, int index)
	{
		this.tree = tree;
		this.key = key;
		this.index = index;
	}

	/** The number of data blocks this node holds, one per template field. */
	int getSize()
	{
		return key.fieldOrder.size();
	}

	@Override
	public String getName()
	{
		return key.name;
	}

	@Override
	public XmlNode getParent()
	{
		return previousIndex < 0 ? null : tree.nodes[previousIndex];
	}

	/** The index of the first child, or -1 when this node has none. */
	private int firstChild()
	{
		// Relies on a parent being stored before its children, with its first child directly after
		// it. For example, node 3 has a child only if node 4's parent index is 3.
		int next = index + 1;
		return next < tree.nodes.length && tree.nodes[next].previousIndex == index ? next : -1;
	}

	@Override
	public XmlNode getChild(int i)
	{
		int child = firstChild();
		// Each step follows one nextIndex link, so getChild(i) is linear in i and looping over all
		// children with it is quadratic. children() walks them in one pass.
		for (; i > 0 && child >= 0; i--)
			child = tree.nodes[child].nextIndex;
		// Also covers a negative i and an i at or past the child count.
		if (i < 0 || child < 0) throw new IndexOutOfBoundsException();
		return tree.nodes[child];
	}

	@Override
	public int getChildCount()
	{
		int count = 0;
		for (int child = firstChild(); child >= 0; child = tree.nodes[child].nextIndex)
			count++;
		return count;
	}

	@Override
	public Enumeration children()
	{
		return new Enumeration()
		{
			private int child = firstChild();

			public boolean hasMoreElements()
			{
				return child >= 0;
			}

			public Object nextElement()
			{
				if (child < 0) throw new NoSuchElementException();
				TreeNode node = tree.nodes[child];
				child = node.nextIndex;
				return node;
			}
		};
	}

	@Override
	public Enumeration attachmentNames()
	{
		return key.fieldOrder.elements();
	}

	@Override
	public byte[] getAttachment(String name)
	{
		// The field's position in the template gives the block index. For example, field 2 of a
		// node at offset 10 is blockData[12].
		int field = key.fieldOrder.indexOf(name);
		if (field < 0) throw new AttributeNotFoundException(name);
		return tree.blockData[offset + field];
	}

	@Override
	public boolean hasAttachment(String name)
	{
		// Answers from the template alone, so it stays true after release.
		return key.fieldOrder.contains(name);
	}

	/** A decoded tree is read-only. */
	@Override
	public void putAttachment(String name, byte[] attached)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void putEncodedText(String name, String info)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void addChild(DataNode child)
	{
		throw new UnsupportedOperationException();
	}

	/** Drops the block data of the whole tree. */
	@Override
	public void release()
	{
		// The block data is shared by every node of the tree, so getAttachment on any of them then
		// throws NullPointerException.
		tree.blockData = null;
	}

	private final NodeTree tree;
	private final CacheKey key;
	private final int index;

	/** Index of the node's first data block in the tree's block data. */
	int offset;

	/** Index of the next sibling, -1 for the last child. */
	int nextIndex;

	/** Index of the parent, -1 for the root. */
	int previousIndex;
}
