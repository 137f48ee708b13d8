/*
 * Keeps integer ranges in a doubly linked list of RangeNode values starting at head, which
 * iterator walks forward. add links a new range directly before the first node whose start equals
 * the new end, or directly after the first node whose end equals the new start, so touching ranges
 * sit side by side. A range that touches none goes to the front. add never merges nodes and does
 * not check for overlaps.
 */
package navbuilder.sdk;

import java.util.Enumeration;

public final class RangeList
{

	public final Enumeration<RangeNode> iterator() {
		return new RangeIterator(head);
	}

	public RangeList() {
	}

  public final void add(int i, int j)
  {
    RangeNode rangenode = new RangeNode();
    rangenode.start = i;
    rangenode.end = j;
    rangenode.preceding = null;
    rangenode.following = null;
    if (head != null) {
      RangeNode rangenode1;
      // Scans from head and tests each node first as a successor, then as a predecessor, so the
      // first match in list order wins. With (10,20) stored, add(0,10) goes before it and becomes
      // head, and add(20,30) then goes after (10,20).
      for (rangenode1 = head; rangenode1 != null; rangenode1 = ((RangeNode) (rangenode1)).following) {
        if (j == ((RangeNode) (rangenode1)).start) {
          RangeNode rangenode2 = ((RangeNode) (rangenode1)).preceding;
          ((RangeNode) (rangenode1)).preceding = rangenode;
          rangenode.following = rangenode1;
          rangenode.preceding = rangenode2;
          if (rangenode2 != null)
            rangenode2.following = rangenode;
          // Inserting before the old head makes the new node the head.
          if (rangenode1 == head)
            head = rangenode;
          break;
        }
        if (i != ((RangeNode) (rangenode1)).end)
          continue;
        RangeNode rangenode3 = ((RangeNode) (rangenode1)).following;
        ((RangeNode) (rangenode1)).following = rangenode;
        rangenode.preceding = rangenode1;
        rangenode.following = rangenode3;
        // Inserting after the last node leaves rangenode3 null, so only the new node's links and
        // its predecessor's following link change.
        if (rangenode3 != null)
          rangenode3.preceding = rangenode;
        break;
      }

      // no adjacent range found: put the new range at the head
      if (rangenode1 == null) {
				// The loop ends with rangenode1 null only when no node matched, because both
				// matches break out of it.
				rangenode.following = head;
				head.preceding = rangenode;
				head = rangenode;
			}
    } else {
			// The first range added becomes the only node.
			head = rangenode;
		}
  }

  @Override
  public final String toString()
  {
    // Prints the ranges in list order, for example "(0, 10) (10, 20) (20, 30) ".
    StringBuffer stringbuffer = new StringBuffer();
    for (Enumeration enumeration = iterator(); enumeration.hasMoreElements();) {
      RangeNode rangenode = (RangeNode)enumeration.nextElement();
      stringbuffer.append((new StringBuilder()).append("(").append(rangenode.start).append(", ").append(rangenode.end).append(") ").toString());
    }

    return stringbuffer.toString();
  }

  RangeNode head;

/**
 * A forward-only Enumeration that follows each node's following link; callers must check
 * hasMoreElements first, since nextElement dereferences next without a check.
 */
private static final class RangeIterator
            implements Enumeration {

			private RangeNode next;

			public RangeIterator(RangeNode rangenode) {
				next = rangenode;
			}

			@Override
			public final boolean hasMoreElements() {
				return next != null;
			}

			@Override
			public final Object nextElement() {
				RangeNode rangenode = next;
				next = next.following;
				return rangenode;
			}

		}

	/**
	 * One range plus links to its neighbours; preceding is null at the head and following is null
	 * at the tail.
	 */
	static final class RangeNode
	{

		int start;
		int end;
		RangeNode preceding;
		RangeNode following;
	}

}
