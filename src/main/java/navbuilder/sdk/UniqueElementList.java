/*
 * Queue that admits each non-null object only once and re-sorts its items with the owner after
 * every insert.
 */
package navbuilder.sdk;

public final class UniqueElementList extends ObjectQueue {
	private TimedOrderable owner;

	public UniqueElementList(TimedOrderable owner) {
		this.owner = owner;
	}

	/**
	 * Returns true only when the object was added; null and objects already present by equals give
	 * false.
	 */
	@Override
	public final boolean matches(Object o) {
		if (o != null && !this.items.contains(o)) {
			this.items.addElement(o);
			MergeSorter.sort(this.items, this.owner);
			return true;
		}
		return false;
	}
}
