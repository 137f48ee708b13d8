/*
 * Binds an Android context to a remote IQALogService and forwards request calls to it through the
 * service field, which stays null until assigned. Calls that need the service throw
 * IllegalStateException while it is null, except isReady and isServiceAvailable, which return
 * false. A RemoteException from the service is rethrown wrapped in a RuntimeException.
 */
package navbuilder.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

final public class QALogClient extends AbstractRequest implements QALogRequest, Credentials {

	QALogListener client;

	private Context mContext;

	IQALogService service;

	private ServiceConnection connection = new UploadServiceConnection(this);

	QALogUploadListener callback = new UploadCallback(this);

	private QALogClient(QALogListener client, Context context) {
		this.client = client;
		this.mContext = context;
	}

	public static QALogClient bind(QALogListener client, Context context) {
		QALogClient downloader = new QALogClient(client, context);
		Intent intent = new Intent(IQALogService.class.getName());
		// When bindService reports failure, the new client is dropped and the caller gets null.
		if (!downloader.mContext.bindService(intent, downloader.connection, Context.BIND_AUTO_CREATE)) {
			return null;
		}
		return downloader;
	}

	@Override
	public final void cancelRequest() {
		if (service != null) {
			try {
				service.cancelRequest();
			} catch (RemoteException e) {
				throw new RuntimeException(e);
			}
		} else {
			assertConnected();
		}
	}

	private static void assertConnected() {
		throw new IllegalStateException("QALog service connection has not been established");
	}

	/**
	 * Does nothing, even when connected; tryStartRequest is the call that starts the remote
	 * request.
	 */
	@Override
	public final void startRequest() throws IllegalStateException {
	}

	@Override
	public final boolean tryStartRequest() {
		if (service != null) {
			try {
				service.startRequest();
				return true;
			} catch (RemoteException e) {
				throw new RuntimeException(e);
			}
		} else {
			assertConnected();
		}
		return false;
	}

	@Override
	public final boolean isReady() {
		// Unlike the other calls, any exception here is printed and turned into false.
		if (service != null) {
			try {
				return service.isReady();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public final boolean isRequestInProgress() {
		if (service != null) {
			try {
				return service.isRequestInProgress();
			} catch (RemoteException e) {
				throw new RuntimeException(e);
			}
		} else {
			assertConnected();
		}
		return false;
	}

	@Override
	public final boolean isServiceAvailable() {
		return service != null;
	}
}
