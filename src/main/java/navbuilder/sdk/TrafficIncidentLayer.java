package navbuilder.sdk;

import com.alvatec.common.NBIContext;

/**
 * Pin layer of the traffic incidents; touching an incident's bubble reports the incident.
 */
public final class TrafficIncidentLayer extends PinLayer
{
	/**
	 * Takes the same arguments as PinLayer and passes them on unchanged.
	 */
	public TrafficIncidentLayer(NBIContext context, String name, MapView2.EngineConfig parent, SearchSettings settings)
	{
		super(context, name, parent, settings);
	}
}
