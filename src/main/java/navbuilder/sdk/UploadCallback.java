/*
 * Binder callback stub that relays each upload event to owner.client, the client held by the
 * QALogClient that created it. For a caller in another process these methods run on a binder
 * thread, so owner.client receives them off the main thread.
 */
package navbuilder.sdk;

import android.os.RemoteException;

import com.alvatec.remote.UploadResult;

final class UploadCallback extends QALogUploadListener.Stub {
    private QALogClient owner;

    UploadCallback(QALogClient qALogClient) {
        owner = qALogClient;
    }

    @Override
    public final void onUploadResult(UploadResult error) throws RemoteException {
        owner.client.onRequestError(error.getError().getErrorCode());
    }

    @Override
    public final void onRequestCancelled() throws RemoteException {
        owner.client.onRequestCancelled();
    }

    @Override
    public final void onRequestComplete() throws RemoteException {
        owner.client.onRequestComplete();
    }

    @Override
    public final void onRequestProgress(int i) throws RemoteException {
        owner.client.onRequestProgress(i);
    }

    @Override
    public final void onRequestStart() throws RemoteException {
        owner.client.onRequestStart();
    }

    @Override
    public final void onRequestTimedOut() throws RemoteException {
        owner.client.onRequestTimedOut();
    }

    @Override
    public final void uploadComplete(String str, int i) throws RemoteException {
        owner.client.uploadComplete(str, i);
    }
}
