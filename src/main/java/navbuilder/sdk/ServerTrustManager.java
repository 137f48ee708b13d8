/*
 * Hands every X509 trust check to the first X509 trust manager that the platform's default
 * TrustManagerFactory builds over the default trust store, so chains are accepted exactly when the
 * platform accepts them. The constructor throws a SecurityException when no such manager is found
 * or the factory cannot be set up.
 */
package navbuilder.sdk;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the server certificate when the platform's default trust store validates its chain.
 */
public final class ServerTrustManager implements X509TrustManager
{
    private final X509TrustManager platform;

    public ServerTrustManager(final EnvironmentInfo env) throws SecurityException
    {
        try {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust anchors.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            final TrustManager[] managers = factory.getTrustManagers();
            // Stops at the first X509TrustManager; any later ones are ignored.
            for (int i = 0; i < managers.length && found == null; i++) {
                if (managers[i] instanceof X509TrustManager) {
                    found = (X509TrustManager) managers[i];
                }
            }
            if (found == null) {
                throw new SecurityException("no X509 trust manager");
            }
            this.platform = found;
        }
        catch (java.security.GeneralSecurityException e) {
            // Wraps a factory or key store failure, such as an unknown default algorithm, in the
            // unchecked SecurityException.
            throw new SecurityException("trust store: " + e);
        }
    }

    @Override
    public final void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException
    {
        this.platform.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException
    {
        // A chain that does not validate throws CertificateException, which ends the handshake.
        this.platform.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers()
    {
        return this.platform.getAcceptedIssuers();
    }
}
