/*
 * Opens the connection's socket over TLS to the environment's host and port, with server
 * certificates checked by a trust manager built from the same environment.
 */
package navbuilder.sdk;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class TlsConnector extends SocketConnection
{
    public TlsConnector(final EnvironmentInfo env, final Context ctx) throws IOException, SecurityException {
        super(env, ctx);
    }
    
    @Override
    protected final void connectTls(final EnvironmentInfo env) throws IOException, SecurityException {
        SSLContext context;
        try {
            // The context is initialised with null key managers and a null random source, which
            // leaves both to the platform defaults.
            context = SSLContext.getInstance("TLS");
            // the configured trust manager validates the server certificate
            context.init(null, new TrustManager[] { new ServerTrustManager(env) }, null);
        }
        catch (NoSuchAlgorithmException nsae) {
            // Both setup failures surface as SecurityException, so callers handle a single type.
            throw new SecurityException("TLS not supported");
        }
        catch (KeyManagementException kme) {
            throw new SecurityException("KME: " + kme);
        }
        final SSLSocketFactory factory = context.getSocketFactory();
        // The socket connects here; the TLS handshake itself starts on the first read or write
        // unless it is started explicitly.
        super.socket = factory.createSocket(env.getHostName(), env.getPort());
    }
}
