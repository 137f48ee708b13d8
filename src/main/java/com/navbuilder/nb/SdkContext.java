package com.navbuilder.nb;

/**
 * Context handed to the request factories, which pass it on as any of the request context types.
 */
public interface SdkContext extends ServiceContext, e, RequestParams
{
}
