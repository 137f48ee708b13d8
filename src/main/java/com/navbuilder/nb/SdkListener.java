package com.navbuilder.nb;

/**
 * Common type of the request listeners handed to the request factories.
 */
public interface SdkListener
{
}
