package com.navbuilder.nb;

/**
 * Context handed to requests; the same contract as NBContext.
 */
public interface e extends NBContext
{
}
