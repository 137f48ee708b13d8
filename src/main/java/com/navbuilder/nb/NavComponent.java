package com.navbuilder.nb;

/**
 * Request handle; the same contract as NBRequest.
 */
public interface NavComponent extends NBRequest
{
}
