package navbuilder.sdk;

/**
 * A client bound to a platform service on behalf of a {@link CredentialRequest}.
 */
public interface Credentials
{
}
