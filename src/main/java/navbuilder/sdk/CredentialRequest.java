package navbuilder.sdk;

/**
 * Asks the platform for a bound service client; the requester receives the client's QA log
 * events.
 */
public interface CredentialRequest extends QALogListener
{
}
