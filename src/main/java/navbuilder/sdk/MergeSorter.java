package navbuilder.sdk;

import java.util.Vector;

/**
 * The MergeSorter sorts the entries in the list in the order given by the 
 * comparator. This implementation uses Mergesort to perform the sorting. 
 * This implementation does not remove duplicates.
 * 
 * The Mergesort algorithm sorts a set recursively by breaking the set into two 
 * subsets, sorting them, and merging them into one set.
 * 
 */
public final class MergeSorter {
	/** List object to be sorted */
	private ObjectList list;
	/**
	 * Determines the order in which objects appear in the sorted vector 
	 */
	private TimedOrderable comparator;

	/** Creates a sorter for the given list and comparator */
	private MergeSorter(ObjectList list, TimedOrderable comparator) {
		this.list = list;
		this.comparator = comparator;
	}

	/**
	 * Public method to sort the received data
	 * @param elements vector of objects to sort in place
	 * @param comparator Determines the order in which objects appear in the sorted vector
	 */
	public static void sort(Vector elements, TimedOrderable comparator) {
			// Wrap the vector in an ObjectList
		ObjectList list = new ObjectList(elements);
		MergeSorter sorter = new MergeSorter(list, comparator);
		// An empty vector passes last as -1, so sortRange does nothing.
		sorter.sortRange(0, elements.size() - 1);
	}

	/** This recursive subroutine sorts a range of the list of objects.
	* @param first Specifies the lower subscript of the range over which the sorting is done
	* @param last Specifies the upper subscript of the range over which the sorting is done
	*/
	private void sortRange(int first, int last) {
		// If the range is within 1 element then it is automatically 
		// in order so no more work is necessary.
		if (first < last) {
			// split the range into two halves
			int center = (first+last)/2;

			// Sort the two halves
			sortRange(first, center);
			sortRange(center+1, last);

			// Merge the two halves
			int n1 = center - first + 1;
			int n2 = last - center;
			int index1 = first;
			int index2 = center+1;
			// A scratch array is allocated on every merge, so each level uses memory in proportion
			// to its range.
			Object temp[] = new Object[n1+n2];
			for(int i=0; i< n1+n2; i++) {
				// See if there is anything left in the first half
				if (index1 > center) {
					temp[i] = list.getItem(index2++);	// no, just take the next one
				} else if (index2 > last) {
					temp[i] = list.getItem(index1++);	// second half is used up, take from the first
				} else if (comparator.compare(list.getItem(index1), list.getItem(index2))!= 1) {
					temp[i] = list.getItem(index1++);
				} else {
					temp[i] = list.getItem(index2++);
				}
			}
			for(int i=0; i< n1+n2; i++) {
				list.setItem(temp[i], first+i);
			}
		}
	}
}
