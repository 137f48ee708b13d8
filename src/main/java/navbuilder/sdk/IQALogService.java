package navbuilder.sdk;

import android.os.RemoteException;

/**
 * The QA log upload service as its clients call it. Its class name is the action the service is
 * bound with.
 */
public interface IQALogService
{
    /**
     * Each call crosses a process boundary and may throw RemoteException.
     */
    void startRequest() throws RemoteException;

    void cancelRequest() throws RemoteException;

    boolean isReady() throws RemoteException;

    boolean isRequestInProgress() throws RemoteException;

    void setUploadListener(QALogUploadListener listener) throws RemoteException;
}
