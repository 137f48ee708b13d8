/*
 * Heap-sorts a Vector into ascending order through an ObjectList built over it. It uses the
 * callback's compare, where 1 means the first item is larger and 0 means the two are equal. It
 * first builds a max-heap, then repeatedly swaps the root to the end of the shrinking heap and
 * sifts the new root down.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class HeapSorter2  { 
	private ObjectList items;
	private TimedOrderable callback;
	private int size;
	
	private HeapSorter2(final ObjectList array, final TimedOrderable comparator) {
		items = array;
		callback = comparator;
		size = array.size();
		
	}
	
	public static void sort(Vector array,  TimedOrderable callback) {
		final HeapSorter2 instance = new HeapSorter2(new ObjectList(array), callback);

	     // Heapify starts at the last parent; size 7 gives index 2. Sizes 0 and 1 skip both loops.
	     for (int i = instance.size/2-1; i>=0; i--) {
	    	 instance.siftDown(i);
	     }

	     // Each pass moves the largest remaining item into the slot just removed from the heap.
	     while (instance.size > 1) {
	         --instance.size;
	         instance.swap(0, instance.size);
	         instance.siftDown(0);
	     }		
	}
	
    private void siftDown(int root) {
        int largest = root*2+1;           // only left child
        while (largest<size) {            // left child exists
            if(largest+1<size             // right child exists
            		&& callback.compare(items.getItem(largest+1), items.getItem(largest)) == 1) {
                largest++;
            }

            final int compare = callback.compare(items.getItem(root), items.getItem(largest));
            // stop when the root is greater than or equal to its larger child
            if(compare == 0 || compare == 1) {
                break;
            }

            swap(root, largest);
            root = largest;
            largest = root*2+1;
        }
    }

    private void swap(int x, int y) { 
    	Object tmp = items.getItem(x);
    	items.setItem(items.getItem(y), x);
    	items.setItem(tmp, y);
    }   
}
