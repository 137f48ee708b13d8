package com.navbuilder.nb;

/**
 * Request handle; the same contract as NBRequest.
 */
public interface Request extends NBRequest
{
}
