/*
 * Connects QALogClient to the upload service. On connect it wraps the binder as a
 * QALogUploadHandler, stores it in owner.service and registers owner.callback as the upload
 * listener; on disconnect it clears owner.service.
 */
package navbuilder.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

final class UploadServiceConnection implements ServiceConnection {
    private QALogClient owner;

    UploadServiceConnection(QALogClient qALogClient) {
        owner = qALogClient;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        QALogClient qALogClient = owner;
        QALogUploadHandler handler = null;
        if (iBinder != null) {
            // A binder in the same process returns its own implementation, which is used directly.
            // A binder from another process gives null here, so a Stub.Proxy is built to marshal
            // the calls.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.alvatec.remote.qalog.IQALogUploadHandler");
            handler = (queryLocalInterface == null || !(queryLocalInterface instanceof QALogUploadHandler)) ? new QALogUploadHandler.Stub.Proxy(iBinder) : (QALogUploadHandler) queryLocalInterface;
        }
        qALogClient.service = handler;
        try {
            // The listener is registered only after service is stored. A RemoteException is
            // printed, and the stored service stays in place.
            owner.service.setUploadListener(owner.callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        owner.service = null;
    }
}
