package navbuilder.sdk;

/**
 * Receives the events of a QA log upload run by the QA log service.
 */
public interface QALogListener
{
    void onRequestStart();

    void onRequestProgress(int progress);

    void onRequestComplete();

    void onRequestCancelled();

    void onRequestTimedOut();

    void onRequestError(int errorCode);

    /**
     * Called once the upload has finished, with the reply text and code.
     */
    void uploadComplete(String text, int code);
}
