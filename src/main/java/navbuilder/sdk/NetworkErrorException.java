/*
 * Wraps a message in the base exception with the fixed code 4011.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;

public final class NetworkErrorException extends NBException
{
    public NetworkErrorException(final String s) {
        super(4011, s);
    }
}
