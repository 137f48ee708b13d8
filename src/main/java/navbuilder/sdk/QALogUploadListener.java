/*
 * Binder interface for upload progress callbacks that cross process boundaries. The nested Proxy
 * turns each call into a one-way transaction carrying the interface descriptor and its arguments.
 * Stub.onTransact decodes the same codes and arguments and invokes the matching method on the
 * local implementation. Both sides must agree on the descriptor, the transaction codes and the
 * order in which values are written.
 */
package navbuilder.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface QALogUploadListener extends IInterface {

    /**
     * Subclass this Stub to receive the callbacks; the Stub itself is the Binder handed to the
     * other process.
     */
    abstract class Stub extends Binder implements QALogUploadListener {

        /**
         * Client-side wrapper around a remote binder; it holds no state other than that binder.
         */
        static final class Proxy implements QALogUploadListener {

            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            public final void onUploadResult(com.alvatec.remote.UploadResult result) throws RemoteException {
                Parcel info = Parcel.obtain();
                try {
                    // The descriptor token goes first so that the receiving Stub's
                    // enforceInterface can reject parcels meant for another interface.
                    info.writeInterfaceToken("com.alvatec.remote.qalog.IQALogUploadListener");
                    // A leading 1 or 0 marks whether a result follows, which lets null cross the
                    // boundary; the Stub reads this flag before building the object.
                    if (result != null) {
                        info.writeInt(1);
                        result.writeToParcel(info, 0);
                    } else {
                        info.writeInt(0);
                    }
                    // Flag 1 is FLAG_ONEWAY: the call returns without waiting for the receiver, so
                    // no reply parcel is passed and exceptions thrown by the receiver are not
                    // reported back.
                    binder.transact(Stub.TRANSACTION_onUploadResult, info, null, 1);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    info.recycle();
                }
            }

            public final IBinder asBinder() {
                return binder;
            }

            public final void onRequestCancelled() throws RemoteException {
                Parcel info = Parcel.obtain();
                try {
                    info.writeInterfaceToken("com.alvatec.remote.qalog.IQALogUploadListener");
                    binder.transact(Stub.TRANSACTION_onRequestCancelled, info, null, 1);
                } finally {
                    info.recycle();
                }
            }

            public final void onRequestComplete() throws RemoteException {
                Parcel info = Parcel.obtain();
                try {
                    info.writeInterfaceToken("com.alvatec.remote.qalog.IQALogUploadListener");
                    binder.transact(Stub.TRANSACTION_onRequestComplete, info, null, 1);
                } finally {
                    info.recycle();
                }
            }

            public final void onRequestProgress(int progress) throws RemoteException {
                Parcel info = Parcel.obtain();
                try {
                    info.writeInterfaceToken("com.alvatec.remote.qalog.IQALogUploadListener");
                    info.writeInt(progress);
                    binder.transact(Stub.TRANSACTION_onRequestProgress, info, null, 1);
                } finally {
                    info.recycle();
                }
            }

            public final void onRequestStart() throws RemoteException {
                Parcel info = Parcel.obtain();
                try {
                    info.writeInterfaceToken("com.alvatec.remote.qalog.IQALogUploadListener");
                    binder.transact(Stub.TRANSACTION_onRequestStart, info, null, 1);
                } finally {
                    info.recycle();
                }
            }

            public final void onRequestTimedOut() throws RemoteException {
                Parcel info = Parcel.obtain();
                try {
                    info.writeInterfaceToken("com.alvatec.remote.qalog.IQALogUploadListener");
                    binder.transact(Stub.TRANSACTION_onRequestTimedOut, info, null, 1);
                } finally {
                    info.recycle();
                }
            }

            public final void uploadComplete(String text, int code) throws RemoteException {
                Parcel info = Parcel.obtain();
                try {
                    info.writeInterfaceToken("com.alvatec.remote.qalog.IQALogUploadListener");
                    // The string is written before the int, matching the read order in onTransact.
                    info.writeString(text);
                    info.writeInt(code);
                    binder.transact(Stub.TRANSACTION_uploadComplete, info, null, 1);
                } finally {
                    info.recycle();
                }
            }
        }

        /**
         * These codes are part of the wire protocol between Proxy and Stub; changing one on only
         * one side misroutes calls.
         */
        static final int TRANSACTION_onRequestCancelled = 6;
        static final int TRANSACTION_onRequestComplete = 2;
        static final int TRANSACTION_onRequestProgress = 5;
        static final int TRANSACTION_onRequestStart = 1;
        static final int TRANSACTION_onRequestTimedOut = 4;
        static final int TRANSACTION_onUploadResult = 3;
        static final int TRANSACTION_uploadComplete = 7;

        public Stub() {
            // Registering the descriptor lets a same-process queryLocalInterface return this
            // object directly instead of a proxy.
            attachInterface(this, "com.alvatec.remote.qalog.IQALogUploadListener");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                        throws RemoteException {
            // Known codes report handled; unknown ones go to Binder's own handling, and its result
            // is returned.
            boolean handled = true;
            switch (code) {
            default:
                handled = super.onTransact(code, data, reply, flags);
                break;
            // This is the value of IBinder.INTERFACE_TRANSACTION, answered with the descriptor so
            // callers can learn which interface this binder implements.
            case 1598968902:
                reply.writeString("com.alvatec.remote.qalog.IQALogUploadListener");
                break;
            case Stub.TRANSACTION_onRequestStart:
                // enforceInterface throws SecurityException when the token written by the caller
                // does not match this descriptor.
                data.enforceInterface("com.alvatec.remote.qalog.IQALogUploadListener");
                onRequestStart();
                break;
            case Stub.TRANSACTION_onRequestComplete:
                data.enforceInterface("com.alvatec.remote.qalog.IQALogUploadListener");
                onRequestComplete();
                break;
            case Stub.TRANSACTION_onUploadResult:
                data.enforceInterface("com.alvatec.remote.qalog.IQALogUploadListener");
                // Reads the presence flag first: 0 yields null, otherwise the result is rebuilt
                // from the rest of the parcel.
                onUploadResult(data.readInt() != 0 ? com.alvatec.remote.UploadResult.CREATOR
                                .createFromParcel(data) : null);
                break;
            case Stub.TRANSACTION_onRequestTimedOut:
                data.enforceInterface("com.alvatec.remote.qalog.IQALogUploadListener");
                onRequestTimedOut();
                break;
            case Stub.TRANSACTION_onRequestProgress:
                data.enforceInterface("com.alvatec.remote.qalog.IQALogUploadListener");
                onRequestProgress(data.readInt());
                break;
            case Stub.TRANSACTION_onRequestCancelled:
                data.enforceInterface("com.alvatec.remote.qalog.IQALogUploadListener");
                onRequestCancelled();
                break;
            case Stub.TRANSACTION_uploadComplete:
                data.enforceInterface("com.alvatec.remote.qalog.IQALogUploadListener");
                uploadComplete(data.readString(), data.readInt());
                break;
            }
            return handled;
        }
    }

    /**
     * When invoked through Stub from another process, these methods run on a binder thread, not
     * the main thread.
     */
    void onRequestCancelled() throws RemoteException;

    void onRequestComplete() throws RemoteException;

    void onRequestProgress(int p) throws RemoteException;

    void onRequestStart() throws RemoteException;

    void onRequestTimedOut() throws RemoteException;

    void onUploadResult(com.alvatec.remote.UploadResult result) throws RemoteException;

    void uploadComplete(String text, int code) throws RemoteException;

}
