/*
 * Yields Fibonacci numbers in falling order, from the one below the first that reaches limit, down
 * to 1; limit 10 gives 8, 5, 3, 2, 1.
 */
package navbuilder.sdk;

class FibonacciSequence {
	private int prev, curr;

	public FibonacciSequence(int limit) {
		prev = 1; curr = 1;
		while (curr < limit) {
			curr += prev; prev = curr - prev;
		}
	}

	public boolean isDone() { return (curr <= 1); }

	public int next() {
		prev = curr - prev; curr -= prev;
		return curr;
	}
}
