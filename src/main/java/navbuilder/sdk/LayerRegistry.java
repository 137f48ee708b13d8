package navbuilder.sdk;

import java.util.Vector;

/**
 * Ordered set of map layers. The order is the order of registration; drawing and event dispatch
 * walk the layers in that order.
 */
public class LayerRegistry
{
	private final Vector<MapView2.EngineConfig> layers = new Vector<MapView2.EngineConfig>();

	/**
	 * A layer already registered is not added twice.
	 */
	public final synchronized void addLayer(MapView2.EngineConfig layer)
	{
		// Null is ignored; duplicates go by equals, so the first registration keeps its place in
		// the order.
		if (layer != null && !layers.contains(layer))
			layers.addElement(layer);
	}

	public final synchronized boolean removeLayer(MapView2.EngineConfig layer)
	{
		// False when the layer was not registered.
		return layers.removeElement(layer);
	}

	/**
	 * Returns null when no layer has that name.
	 */
	public final synchronized MapView2.EngineConfig getLayerByName(String name)
	{
		for (int i = 0; i < layers.size(); i++)
		{
			MapView2.EngineConfig layer = layers.elementAt(i);
			// Layers without a name never match; with a shared name, the earliest registered wins.
			if (layer.getName() != null && layer.getName().equals(name))
				return layer;
		}
		return null;
	}

	/**
	 * The registry's own list; changes to the registry show in it.
	 */
	public final Vector getLayers()
	{
		// Not copied: the registry methods lock the registry, not this vector, so they do not
		// guard iterating it while layers change.
		return layers;
	}

	/**
	 * The same list as getLayers, typed.
	 */
	public final Vector<MapView2.EngineConfig> getEngines()
	{
		return layers;
	}

	/**
	 * A snapshot of the visible layers, in registry order.
	 */
	public final synchronized Vector getVisibleLayers()
	{
		// A new vector each call, so later registry changes do not show in it.
		Vector<MapView2.EngineConfig> result = new Vector<MapView2.EngineConfig>();
		for (int i = 0; i < layers.size(); i++)
		{
			MapView2.EngineConfig layer = layers.elementAt(i);
			if (layer.isVisible())
				result.addElement(layer);
		}
		return result;
	}

	/**
	 * A snapshot of the active layers, in registry order.
	 */
	public final synchronized Vector getActiveLayers()
	{
		Vector<MapView2.EngineConfig> result = new Vector<MapView2.EngineConfig>();
		for (int i = 0; i < layers.size(); i++)
		{
			MapView2.EngineConfig layer = layers.elementAt(i);
			if (layer.isActive())
				result.addElement(layer);
		}
		return result;
	}
}
