package navbuilder.sdk;

/**
 * A container for 0 or more {@code LayerBase}s.
 */
public abstract class ResultList extends AbstractResult {

	/**
	 * Subclasses supply storage; indices run from 0 to getResultCount() - 1.
	 */
	protected ResultList() {
	}

	/**
	 * Get the LayerBase at the specified index.
	 * 
	 * @param index
	 *            The index of the requested LayerBase.
	 * @return The LayerBase at the specified index.
	 * @throws IndexOutOfBoundsException
	 *             If index is outside the range 0 to {@code
	 *                  getResultCount() -1} .
	 */
	public abstract RouteState getResult(int index) throws IndexOutOfBoundsException;

	/**
	 * Get how many results are in this object
	 * 
	 * @return int with number of results
	 */
	public abstract int getResultCount();

}
