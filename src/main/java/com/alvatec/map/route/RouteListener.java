package com.alvatec.map.route;

import com.alvatec.common.NBIListener;

import navbuilder.sdk.RouteProvider;

/**
 * Receives the events of a {@link RouteRequest} and, on success, the route.
 */
public interface RouteListener extends NBIListener
{
	/**
	 * Called with the route.
	 * @param route The route.
	 * @param request The request that produced it.
	 */
	void onRoute(RouteProvider route, RouteRequest request);
}
