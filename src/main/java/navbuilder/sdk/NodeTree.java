package navbuilder.sdk;

import java.util.Stack;

/**
 * Builds a flat array of tree nodes from per-node flag bits, linking each parent to the node that
 * follows its closed subtree.
 */
final class NodeTree
{
    NodeTree(int[] flags, CacheKey[] keys) throws NavException, DataException
    {
        Stack pending_parents = new Stack();

        nodes = new TreeNode[flags.length];
        boolean expect_parent = false;

        for (int i = 0; i < nodes.length; ++i)
        {
            // Bit 2 marks a node without children, after which the next node is the next sibling
            // of the latest open node; bit 1 marks a last sibling, which never waits for one.
            boolean is_end = (flags[i] & 2) != 0;
            boolean is_leaf = (flags[i] & 1) != 0;

            CacheKey key = keys[i];

            nodes[i] = new TreeNode(this, key, i);

            // The node after an end marker closes the most recent open parent.
            if (expect_parent)
            {
                if (pending_parents.empty())
                    throw new TreeFormatException();

                TreeNode parent = (TreeNode)pending_parents.pop();
                parent.nextIndex = i;
                // The closing node inherits the parent's previous link, so it steps back past the
                // whole subtree.
                nodes[i].previousIndex = parent.previousIndex;
                expect_parent = false;
            }
            else
                nodes[i].previousIndex = i - 1;

            if (is_end)
                expect_parent = true;

            if (is_leaf)
                nodes[i].nextIndex = -1;
            else
                pending_parents.push(nodes[i]);

            // Offsets are running sums of sizes; for sizes 4, 6, 3 the offsets are 0, 4, 10 and
            // totalSize ends at 13.
            nodes[i].offset = totalSize;
            totalSize += nodes[i].getSize();
        }

        // Any parent still open after the last node means the flags did not close every subtree.
        if (!pending_parents.empty())
            throw new TreeFormatException();
    }

    TreeNode nodes[];
    int totalSize;
    byte blockData[][];
}
