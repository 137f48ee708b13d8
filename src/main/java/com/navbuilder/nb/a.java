/*
 * Declares an empty interface, so implementing it adds no methods or behaviour.
 */
package com.navbuilder.nb;

public interface a
{
}
