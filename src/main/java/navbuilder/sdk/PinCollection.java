package navbuilder.sdk;

import java.util.Vector;

/**
 * The pins of a pin layer in drawing order: later pins are drawn over earlier ones.
 */
public final class PinCollection
{
	/**
	 * Static, so one counter serves every collection.
	 */
	private static int nextPinId;

	private final Vector<PinBalloon> pins = new Vector<PinBalloon>();

	/**
	 * Adds the pin last; a pin without an id gets one, unique among the pins of all layers.
	 */
	public final synchronized void add(PinBalloon pin)
	{
		// -1 marks a pin without an id; an id that is already set is kept.
		if (pin.pinId == -1)
			pin.pinId = nextPinId++;
		pins.addElement(pin);
	}

	/**
	 * Unlike add, this gives no id to a pin that has none.
	 */
	public final synchronized void insert(int index, PinBalloon pin)
	{
		pins.insertElementAt(pin, index);
	}

	public final synchronized void remove(PinBalloon pin)
	{
		pins.removeElement(pin);
	}

	public final synchronized void removeAt(int index)
	{
		pins.removeElementAt(index);
	}

	public final synchronized void removeAll()
	{
		pins.removeAllElements();
	}

	public final synchronized int size()
	{
		return pins.size();
	}

	public final synchronized PinOverlay getAt(int index)
	{
		return pins.elementAt(index);
	}

	public final synchronized PinBalloon getPinAt(int index)
	{
		return pins.elementAt(index);
	}

	/**
	 * Puts the pins back in map order, north to south, so that a pin further south is drawn over
	 * the ones behind it; pins at the same latitude keep their order.
	 */
	public final synchronized void resetOrder()
	{
		// Insertion sort that moves each pin ahead of earlier pins lying further south. The strict
		// < keeps pins of equal latitude in order.
		for (int i = 1; i < pins.size(); i++)
		{
			PinBalloon pin = pins.elementAt(i);
			int j = i;
			while (j > 0 && pins.elementAt(j - 1).getLatitude() < pin.getLatitude())
			{
				pins.setElementAt(pins.elementAt(j - 1), j);
				j--;
			}
			pins.setElementAt(pin, j);
		}
	}
}
