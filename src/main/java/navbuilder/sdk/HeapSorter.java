/*
 * Heap sort through an ObjectList wrapper over the Vector, ordered by a TimedOrderable whose
 * compare result of 1 means the first item ranks higher. sort heapifies from the last parent down
 * to index 0, then repeatedly swaps the top item to the end of the shrinking range and sifts the
 * new top down, so the highest-ranked items end up at the back.
 */
package navbuilder.sdk;

import java.util.Vector;

// ------------------------------------------------------------
// This is a heap sorter. It sorts the given Vector in place
// using the given comparator.
// ------------------------------------------------------------
public final class HeapSorter {

    private TimedOrderable cmp;
    private ObjectList list;
    private int size;

    private HeapSorter(ObjectList obList, TimedOrderable comparator) {
        list = obList;
        cmp = comparator;
        size = obList.size();
    }

    public static void sort(Vector obList, TimedOrderable comparator) {
        HeapSorter hs = new HeapSorter(new ObjectList(obList), comparator);
        for(int i=hs.size/2-1; i>=0; i--) {
            hs.siftDown(i);
        }
        while (hs.size>1) {
            hs.size--;
            hs.swap(0, hs.size);
            hs.siftDown(0);
        }
    }

    private void siftDown(int i) {
        int next;
        for(int left=2*i+1; left<size; i=next) {
            next = left;
            int right = left+1;
            // Only a compare result of exactly 1 counts as higher, so equal children keep the left
            // one.
            if (right<size
                    && (cmp.compare(list.getItem(right), list.getItem(left))==1)) {
                next = right;
            }
            int ret = cmp.compare(list.getItem(i), list.getItem(next));
            if (ret==0 || ret==1) {
                break;
            }
            swap(i,next);
            left = 2*next+1;
        }
    }

    private void swap(int a, int b) {
        Object tmp = list.getItem(a);
        list.setItem(list.getItem(b),a);
        list.setItem(tmp,b);
    }
}
