/*
 * Sorts a VectorList in place with Shell sort, using gaps from a FibonacciSequence sized to the
 * list until the sequence reports done. Each pass is an insertion sort over elements that are gap
 * apart.
 */
package navbuilder.sdk;

public final class ShellSorter {
   private VectorList items;
   private Comparator2 comparator;
   private FibonacciSequence gaps;

   private ShellSorter(VectorList array, Comparator2 comparator, FibonacciSequence sequence) {
      this.items = array;
      this.comparator = comparator;
      this.gaps = sequence;
   }

   public static void sort(VectorList items, Comparator2 comparator) {
      FibonacciSequence gaps = new FibonacciSequence(items.size());
      ShellSorter sorter = new ShellSorter(items, comparator, gaps);

      while(!sorter.gaps.isDone()) {
         int gap = sorter.gaps.next();

         for(int i = 0; i < sorter.items.size(); ++i) {
            Object temp = sorter.items.get(i);

            int j;
            Object current;
            // Elements comparing greater than or equal to temp shift up, so temp lands before
            // equal elements and the sort is not stable.
            for(j = i; j >= gap && sorter.comparator.compare(temp, current = sorter.items.get(j - gap)) <= 0; j -= gap) {
               sorter.items.set(j, current);
            }

            sorter.items.set(j, temp);
         }
      }

   }
}
