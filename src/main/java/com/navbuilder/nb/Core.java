package com.navbuilder.nb;

/**
 * Context handed to requests; the same contract as NBContext.
 */
public interface Core extends NBContext
{
}
