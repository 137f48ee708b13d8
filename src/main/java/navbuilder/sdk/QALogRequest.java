package navbuilder.sdk;

/**
 * A QA log upload request, run by a bound QA log service.
 */
public interface QALogRequest
{
}
