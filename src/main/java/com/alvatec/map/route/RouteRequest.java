package com.alvatec.map.route;

import com.alvatec.common.NBIRequest;

/**
 * A route request.
 */
public interface RouteRequest extends NBIRequest
{
}
