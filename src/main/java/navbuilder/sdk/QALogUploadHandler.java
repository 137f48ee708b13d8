package navbuilder.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the QA log upload service. The proxy and the stub must agree on the
 * interface token and the transaction codes.
 */
public interface QALogUploadHandler extends IQALogService, IInterface {

    abstract class Stub extends Binder implements QALogUploadHandler {

        /**
         * Client-side proxy. Every call waits for the reply (flag 0), which carries the
         * service's exception, if any, and then the result.
         */
        static final class Proxy implements QALogUploadHandler {

            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            public final IBinder asBinder() {
                return binder;
            }

            public final void startRequest() throws RemoteException {
                call(Stub.TRANSACTION_startRequest);
            }

            public final void cancelRequest() throws RemoteException {
                call(Stub.TRANSACTION_cancelRequest);
            }

            public final boolean isReady() throws RemoteException {
                return call(Stub.TRANSACTION_isReady) != 0;
            }

            public final boolean isRequestInProgress() throws RemoteException {
                return call(Stub.TRANSACTION_isRequestInProgress) != 0;
            }

            public final void setUploadListener(QALogUploadListener listener) throws RemoteException {
                Parcel info = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    info.writeInterfaceToken("com.alvatec.remote.qalog.IQALogUploadHandler");
                    info.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    binder.transact(Stub.TRANSACTION_setUploadListener, info, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact throws.
                    reply.recycle();
                    info.recycle();
                }
            }

            /**
             * Sends a call without arguments and returns the int the service replies with (1 or 0
             * for the boolean calls, 0 for the others).
             */
            private int call(int code) throws RemoteException {
                Parcel info = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    info.writeInterfaceToken("com.alvatec.remote.qalog.IQALogUploadHandler");
                    binder.transact(code, info, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    info.recycle();
                }
            }
        }

        /**
         * These codes form the wire protocol with the remote side, so changing any value breaks
         * existing peers.
         */
        static final int TRANSACTION_startRequest = 1;
        static final int TRANSACTION_cancelRequest = 2;
        static final int TRANSACTION_isReady = 3;
        static final int TRANSACTION_isRequestInProgress = 4;
        static final int TRANSACTION_setUploadListener = 5;

        public Stub() {
            attachInterface(this, "com.alvatec.remote.qalog.IQALogUploadHandler");
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Unknown codes go to Binder. Known codes check the interface token, run the call and
         * write no exception followed by the result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                        throws RemoteException {
            boolean handled = true;
            switch (code) {
            default:
                handled = super.onTransact(code, data, reply, flags);
                break;
            // This is the Binder interface-query transaction; it answers with the descriptor.
            case 1598968902:
                reply.writeString("com.alvatec.remote.qalog.IQALogUploadHandler");
                break;
            case Stub.TRANSACTION_startRequest:
                data.enforceInterface("com.alvatec.remote.qalog.IQALogUploadHandler");
                startRequest();
                reply.writeNoException();
                reply.writeInt(0);
                break;
            case Stub.TRANSACTION_cancelRequest:
                data.enforceInterface("com.alvatec.remote.qalog.IQALogUploadHandler");
                cancelRequest();
                reply.writeNoException();
                reply.writeInt(0);
                break;
            case Stub.TRANSACTION_isReady:
                data.enforceInterface("com.alvatec.remote.qalog.IQALogUploadHandler");
                boolean ready = isReady();
                reply.writeNoException();
                reply.writeInt(ready ? 1 : 0);
                break;
            case Stub.TRANSACTION_isRequestInProgress:
                data.enforceInterface("com.alvatec.remote.qalog.IQALogUploadHandler");
                boolean inProgress = isRequestInProgress();
                reply.writeNoException();
                reply.writeInt(inProgress ? 1 : 0);
                break;
            case Stub.TRANSACTION_setUploadListener:
                data.enforceInterface("com.alvatec.remote.qalog.IQALogUploadHandler");
                // The listener is the caller's own stub when both sides run in one process, else a
                // proxy that calls it in the caller's process.
                IBinder listener = data.readStrongBinder();
                IInterface local = listener != null ? listener.queryLocalInterface(
                                "com.alvatec.remote.qalog.IQALogUploadListener") : null;
                setUploadListener(local instanceof QALogUploadListener ? (QALogUploadListener) local
                        : listener != null ? new QALogUploadListener.Stub.Proxy(listener) : null);
                reply.writeNoException();
                break;
            }
            return handled;
        }
    }
}
