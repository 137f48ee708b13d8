/*
 * Manages one TCP connection for a queue of requests, driven by a background triage thread that
 * wakes every five seconds or when notified. addRequest gives each request a free one-byte ID,
 * queues it and starts triage. triage2 opens the connection on demand, sends unsent requests,
 * checks reply timeouts, and closes the link once the queue has been empty past the idle timeout.
 * Replies are matched back to queued requests by name and ID; replies with no match are read as
 * identity replies, whose errors can fail every request. The object's own monitor guards triage
 * state and wait/notify, while lock guards the queue.
 */
package navbuilder.sdk;

import com.navbuilder.nb.ErrorCallback;
import com.navbuilder.nb.NBException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public abstract class TcpNetwork implements ErrorCallback, ConnectionListener, LifecycleListener {

	/**
	 * Milliseconds the triage thread waits between passes when nothing notifies it.
	 */
	private static final int TRIAGE_PERIOD = 5000;

	/**
	 * Each queued request gets this vector through setParams; removeRequestLocked sets it back to
	 * null.
	 */
	protected Vector pendingRequests;

	private TcpConnection connection;

	/**
	 * Next candidate ID; advanceRequestId cycles it through 255 byte values, never -1.
	 */
	private byte nextRequestId;

	private Thread triageThread;

	/**
	 * Time the queue became idle, or zero while busy; markIdle records only the first idle moment
	 * and addRequest resets it.
	 */
	private long idleSince;

	/**
	 * Time of the last reply or resetIdle, passed to each request's isTimedOut; markIdle sets it
	 * to zero.
	 */
	private long lastActivity;

	/**
	 * Set by startTriage and cleared at the start of triage2; if it is set again during a pass,
	 * triage2 runs another pass at once.
	 */
	protected boolean triagePending;

	/**
	 * Makes the next triage pass open the connection even when the queue is empty; that pass
	 * clears it.
	 */
	private boolean connectWanted;

	private Object lock;

	protected Logger log;

	private ComponentRegistry hostContext;

	/**
	 * Loaded once from the session stream by getResponseData and then reused.
	 */
	private ResponseData cachedResponse;

	private SettingsStore session;

	protected RequestConfig settings;

	protected IdentRequestFactory headers;

	/**
	 * Auth token last pushed into the headers; getRequestBytes compares it with the current token.
	 */
	private String lastSettingsKey;

	private TcpNetwork() {
		this.pendingRequests = new Vector();
		this.nextRequestId = 0;
		this.idleSince = 0;
		this.lastActivity = 0;
		this.triagePending = false;
		this.lock = new Object();
		this.log = ErrorReporter.getLogger(1125899906842624L);
	}

	protected TcpNetwork(ComponentRegistry hostContext, SettingsStore session,
			boolean keepAlive) {
		this();
		this.hostContext = hostContext;
		this.session = session;
		this.settings = session.getRequestConfig();
		this.headers = new IdentRequestFactory(this.settings, keepAlive);
		this.lastSettingsKey = this.settings.getAuthenticationToken();
		NbInternal.getInstance().getDataStore().addListener(this);
	}

	/**
	 * Connects ahead of any request, so the server learns the client's identity as the session
	 * starts; with no request the link closes again after the idle timeout.
	 */
	public final synchronized void connect() {
		this.connectWanted = true;
		this.startTriage();
	}

	/**
	 * If the thread already exists, notify wakes it from its wait; otherwise a new one starts. The
	 * caller must hold this object's monitor, which the synchronized modifier ensures.
	 */
	private synchronized void startTriage() {
		this.triagePending = true;

		if (!this.isTriageRunning()) {
			this.triageThread = new TriageThread(this);
			this.triageThread.start();
			NbInternal.getInstance().refreshHandlers();
		} else {
			this.notify();
		}
	}

	/**
	 * Clearing the field ends the thread's loop, and notify wakes it early. The caller must hold
	 * this object's monitor, or notify throws IllegalMonitorStateException.
	 */
	private void stopTriage() {
		this.triageThread = null;
		this.notify();
	}

	private boolean isTriageRunning() {
		return (this.triageThread != null);
	}

	/**
	 * An unbound response is matched to the first queued request whose name equals the response
	 * body as text and whose ID equals the response type, and is then bound to it. A bound
	 * response returns its request only while that request's params are non-null.
	 */
	private Request findPendingRequest(Response response) {
		synchronized (this.lock) {
			if (response.getRequest() == null) {
				Enumeration e = this.pendingRequests.elements();
				while (e.hasMoreElements()) {
					Request request = (Request) e.nextElement();
					if (request.getName().equals(new String(response.getBody()))
							&& request.getId() == response.getType()) {
						response.bind(request);
						return request;
					}
				}
			} else {
				return response.getRequest().getParams() != null ? response
						.getRequest() : null;
			}
			return null;
		}
	}

	/**
	 * True for 0 <= id < range; with range 3, ids 0, 1 and 2 pass, while 3 and -1 fail.
	 */
	public static boolean isInRange(int range, int id) {
		return ((id >= 0) && ((id < range)));
	}

	/**
	 * The byte cast wraps: 127 becomes 128, stored as -128, then counts up to -2; -2 gives -1,
	 * which is reset to 0. The counter therefore cycles through 0..127 and -128..-2, which is 255
	 * values.
	 */
	private void advanceRequestId() {
		this.nextRequestId = (byte) ((this.nextRequestId + 1) % 255);
		if (this.nextRequestId == -1) {
			this.nextRequestId = 0;
		}
	}

	/**
	 * Each clash advances the candidate and restarts the scan from the head of the queue. The
	 * first free candidate is returned and the counter moves past it. After 256 clashes counted
	 * from nAttempts 0, it throws. Callers hold lock.
	 */
	private byte allocateRequestId(int nAttempts) {
		// restart the scan whenever the candidate ID is already taken
		scan: while (nAttempts <= 255) {
			Enumeration e = this.pendingRequests.elements();
			while (e.hasMoreElements()) {
				if (((Request) e.nextElement()).matchesId(this.nextRequestId)) {
					this.advanceRequestId();
					++nAttempts;
					continue scan;
				}
			}
			byte id = this.nextRequestId;
			this.advanceRequestId();
			return id;
		}
		throw new IllegalStateException("all IDs are in use");
	}

	/**
	 * Under lock, a matching request is removed and returned only if it really was in the queue.
	 * Any other reply is treated as an identity reply: either its error (code as text plus
	 * description) or its client guid is broadcast, and the guid is also stored in settings.
	 */
	private Request processReply(Response r) {
		ResourceEntry placedObj = null;
		Request req = null;
		boolean commDown = false;
		synchronized (this.lock) {
			req = this.findPendingRequest(r);
			if (req != null) {
				if (!this.removeRequestLocked(req)) {
					req = null;
				}
			} else {
				// either we've got controller level reply
				// or "no request to process reply"
				XmlNode iden = r.getReply();

				if (SdkFlags.DEBUG) {
					ErrorReporter.log("iden=" + iden, 2305843009213693952L, (byte) 8);
				}

				byte[] cmdId = null;
				if (iden.hasAttribute("client-guid")) {
					cmdId = iden.getAttributeBytes("client-guid");
				}

				XmlNode errorNode = XmlUtil.getSingleChild(iden, "error");
				if (errorNode != null) {
					int code = NBException.getReplyErrorCode(errorNode);
					if (code == 4046
							|| code == 4026
							|| code == 4040) {
						// Each pass removes the head, so the loop ends once the queue is empty;
						// only requests actually removed are failed with the reply's code.
						while (this.pendingRequests.size() != 0) {
							Request r2 = (Request) this.pendingRequests.elementAt(0);
							commDown = this.removeRequestLocked(r2);
							if (commDown)
								r2.onInternalError(new NBException(code));
						}
						this.closeAll();
					}
					// Code 4045 closes the connection with error 2001, failing the requests that
					// were already sent.
					if (code == 4045)
						this.reportError(new NBException(2001));
					String errvar = String.valueOf(code);
					String errvar2 = XmlAttrs.getStringOrEmpty(errorNode,
							"description");

					placedObj = new ResourceEntry(errvar, errvar2);
					if (SdkFlags.enableOption4)
						TrafficLog.logEvent("iden", r.getType(), 5, code);
				} else {
					if (cmdId != null) {
						placedObj = new ResourceEntry(cmdId);
						settings.setClientGuid(cmdId);
					}
					if (SdkFlags.enableOption4)
						TrafficLog.logSignal("iden", r.getType(), r.getSize(), 1);
				}
			}

			if (placedObj != null) {
				NbInternal.getInstance().broadcast(placedObj);
			}
		}

		return req;
	}

	/**
	 * The connection is told first, then this object's own onConnectionEnd, which must set the
	 * field to null. With a null cause, sent requests are requeued rather than failed.
	 */
	private void closeConnection(NBException th) {
		if (this.connection != null) {
			this.connection.onConnectionEnd(th);
			this.onConnectionEnd(th);
		}
		if (this.connection != null) {
			throw new IllegalStateException("connEnd didn't close conn");
		}
	}

	/**
	 * True for statuses 0, 2 and 4; for example, 1 and 3 give false.
	 */
	public static boolean isFinalStatus(int status) {
		return (status == 4)
				|| (status == 2)
				|| (status == 0);
	}

	/**
	 * Closing first makes onConnectionEnd fail every sent request with ex.
	 */
	private void reportError(NBException ex) {
		this.closeConnection(ex);

		if (SdkFlags.DEBUG) {
			if (ex.hasInnerException()) {
				log.debug("Connection error: " + ex.getInnerException());
			} else {
				log.debug("Connection error: " + ex);
			}

		}
	}

	/**
	 * Wakes the triage thread, so it looks at the pending requests again at once.
	 */
	private void wakeWaiters(boolean commDown) {
		synchronized (this) {
			this.notify();
		}
	}

	/**
	 * Case-sensitive match of "All" or "KidFriendly"; null gives false because equals is called on
	 * the literal.
	 */
	public static boolean isAllCategory(String dialect) {
		if ("All".equals(dialect) || "KidFriendly".equals(dialect)) {
			return true;
		}
		return false;
	}

	/**
	 * Clears the sent mark, so the next sendPending sends these requests again; unsent requests
	 * are untouched.
	 */
	@Override
	public void cancelIdleRequests() {
		if (this.pendingRequests.isEmpty()) {
			return;
		}
		for (int i = 0; i < this.pendingRequests.size(); ++i) {
			Request request = (Request) this.pendingRequests.elementAt(i);
			if (request.isPending()) {
				request.clearPending();
			}
		}
	}

	/**
	 * Runs one triage pass while holding this object's monitor. Other threads block on the
	 * monitor, so triagePending can only be set again during the pass by a call on this same
	 * thread.
	 */
	protected synchronized void triage2() {
		try {
			this.triagePending = false;

			if (this.pendingRequests.isEmpty() && !this.connectWanted) {
				if (this.connection != null) {
					this.markIdle();
					// Example: with a 30 s timeout, idleSince is set on the first empty pass, and
					// the link closes on the first pass more than 30000 ms later, about five
					// seconds late at most.
					boolean idle = (System.currentTimeMillis() - idleSince > getIdleTimeout());
					if (idle) {
						this.closeConnection(null);
					}
				} else if (this.isTriageRunning()) {
					this.stopTriage();
				}
			} else {
				this.connectWanted = false;
				if (this.connection == null) {
					if (this.connection != null) {
						throw new IllegalStateException("connection already open");
					}
					this.connection = new TcpConnection(this);
					try {
						this.connection.open(this);
					} catch (IOException e) {
						// The server can't be reached: sent requests fail and the engine's
						// receivers hear it.
						NBException error = new NBException(2004, e);
						// The pass ends here, so nothing is sent until a later pass opens the
						// connection.
						this.reportError(error);
						NbInternal.getInstance().reportError(error);
						return;
					}
				}
				try {
					this.sendPending();
				} catch (SdkException e) {
					this.reportError(new NBException(2000, e));
				}
				this.checkReplyTimeouts();
			}
			if (this.triagePending) {
				this.triage2();
			}
		} catch (Exception ex) {
			this.reportError(new NBException(2000, ex));
			if (SdkFlags.enableOption4) {
				TrafficLog.logEventDetail("Exception caught: " + ex.getMessage(), "triage()",
						"TCPNetwork.java", 452);
			}
		}
		return;
	}

	/**
	 * Under lock, each unsent request is sent and then marked, so a request is marked only after a
	 * successful send. A send failure fails that request with 2000 and removes it.
	 */
	protected void sendPending() throws SdkException {
		Enumeration e;
		synchronized (this.lock) {
			e = this.pendingRequests.elements();
			while (e.hasMoreElements()) {
				Request req = (Request) e.nextElement();
				if (!req.isPending()) {
					try {
						req.send(this.connection);
						req.markPending();
					} catch (Exception ex) {
						req.onInternalError(new NBException(2000, ex));
						this.removeRequestLocked(req);
					}

					if (SdkFlags.enableOption4) {
						TrafficLog.logEventDetail("sent: " + req.getName(), "triageOutput",
								"TCPNetwork.java", 371);
					}
				}
			}
		}
	}

	/**
	 * One late request is enough: error 2002 closes the connection and fails every sent request,
	 * not only the late one.
	 */
	protected void checkReplyTimeouts() {
		boolean timedOut = false;
		for (int i = 0; i < this.pendingRequests.size(); ++i) {
			Request req = (Request) this.pendingRequests.elementAt(i);
			if (req.isTimedOut(this.lastActivity)) {
				timedOut = true;
				break;
			}
		}
		if (timedOut) {
			this.reportError(new NBException(2002));
		}
	}

	/**
	 * A final reply: processReply removes the request from the queue before it handles the
	 * response, and the activity time is updated afterwards.
	 */
	@Override
	public final void onRequestReply(Response r) {
		if (SdkFlags.DEBUG) {
			wakeWaiters(false);
		}

		Request request = this.processReply(r);
		if (request != null) {
			request.handleResponse(r);
		}
		this.lastActivity = System.currentTimeMillis();
	}

	/**
	 * A partial result: the request stays queued so more parts can arrive, and the activity time
	 * is updated before the lookup.
	 */
	@Override
	public final void onRequestResult(Response r) {
		if (SdkFlags.DEBUG) {
			wakeWaiters(false);
		}

		Request request = null;
		synchronized (this) {
			this.lastActivity = System.currentTimeMillis();
			request = this.findPendingRequest(r);
		}
		if (request != null) {
			request.handleResponse(r);
		}
	}

	@Override
	public final void onFailure(Throwable ex) {
		synchronized (this) {
			// Closes the connection, failing sent requests, and stops the thread; the NbInternal
			// instance is told after this object's monitor is released.
			this.reportError(new NBException(2000, ex.getMessage()));
			this.stopTriage();
		}
		NbInternal.getInstance().reportError(ex);
	}

	/**
	 * Holds this object's monitor, then lock. Resetting idleSince restarts the idle timer the next
	 * time the queue empties.
	 */
	@Override
	public final synchronized void addRequest(Request request) {
		synchronized (this.lock) {
			request.setId(this.allocateRequestId(0));
			this.pendingRequests.addElement(request);
			request.setParams(this.pendingRequests);
			this.idleSince = 0;
		}
		this.startTriage();
	}

	/**
	 * The base is a positive "retry_interval" value or else 10000 ms. It is doubled if mobile (1)
	 * or wifi (0) is available, then halved if either is connected. Example: available but not
	 * connected gives 20000; connected but not available gives 5000.
	 */
	@Override
	public final int getRetryInterval() {
		int k = 10000;

		try {
			int i = Integer.parseInt(this.settings.getProperty("retry_interval"));
			if (i > 0)
				k = i;
		} catch (NumberFormatException e) {}

		RouteSource routeMonitor = this.hostContext.getConnectivity();
		CouponDataMapper mobileState = routeMonitor
				.getSource((byte) 1);
		CouponDataMapper wifiState = routeMonitor
				.getSource((byte) 0);

		if (mobileState.isAvailable() || wifiState.isAvailable()) {
			k <<= 1;
		}

		if (mobileState.isConnected() || wifiState.isConnected()) {
			k /= 2;
		}
		return k;
	}

	@Override
	public final RequestConfig getSettings() {
		return this.settings;
	}

	@Override
	public final void resetIdle() {
		this.lastActivity = System.currentTimeMillis();
	}

	/**
	 * Converts seconds to milliseconds, so "30" gives 30000; a missing or non-numeric value throws
	 * NumberFormatException.
	 */
	@Override
	public final int getIdleTimeout() {
		String str = this.settings.getProperty("conn_idle_timeout");
		return Integer.parseInt(str) * 1000;
	}

	protected final void markIdle() {
		if (this.idleSince == 0) {
			this.idleSince = System.currentTimeMillis();
		}
		this.lastActivity = 0;
	}

	@Override
	public final ConnectionFactory getDeviceInfo() {
		return new ConnectionFactory();
	}

	@Override
	public final InputStream getInputStream() {
		return this.session.getInputStream();
	}

	@Override
	public final ResponseData getResponseData() {
		if (this.cachedResponse == null) {
			InputStream is = this.getInputStream();
			this.cachedResponse = SpeedLimitRegion.SpeedZone.loadTemplateLibrary(is);
		}
		return this.cachedResponse;
	}

	@Override
	public final HeaderProvider getHeaders() {
		return this.headers;
	}

	/**
	 * Returns the response data bytes followed by a packet built from that data and a fresh
	 * identity request. The headers are refreshed first if the auth token changed.
	 */
	@Override
	public final byte[] getRequestBytes() {
		ByteArrayOutputStream os = null;

		try {
			os = new ByteArrayOutputStream();

			ResponseData res = this.getResponseData();

			os.write(res.getBytes());
			res = this.getResponseData();

			// update header info in case auth token has changed since last use
			if (!this.lastSettingsKey.equals(this.settings.getAuthenticationToken())) {
				this.lastSettingsKey = this.settings.getAuthenticationToken();
				this.headers.setConfig(this.settings);
			}

			XmlNode buffer = IdentRequestFactory.buildIdentRequest(this.session, this.settings);

			if (SdkFlags.DEBUG) {
				ErrorReporter.log("iden=" + buffer, 2305843009213693952L,
						(byte) 8);
			}

			os.write(PacketWriter.write(res, buffer));
			byte[] result = os.toByteArray();
			return result;
		} catch (IOException e) {
			throw new RuntimeException("ByteArrayOutputStream IOException: " + e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Removes requests without failing them, and drops the thread reference so the triage loop
	 * exits after its next wake; this method is not synchronized.
	 */
	@Override
	public final void closeAll() {
		while (this.pendingRequests.size() != 0) {
			Request r = (Request) this.pendingRequests.elementAt(0);
			this.removeRequest(r);
		}

		// force termination of triage thread, ok
		// to remove it just cuz removing request entries
		this.triageThread = null;

		if (this.connection != null) {
			this.connection.close();
			this.connection = null;
		}
	}

	@Override
	public final boolean removeRequest(Request r) {
		synchronized (this.lock) {
			return this.removeRequestLocked(r);
		}
	}

	/**
	 * The caller must hold lock. It detaches params even when r was not queued, returns whether r
	 * was in the queue, and marks idle once the queue is empty.
	 */
	protected final boolean removeRequestLocked(Request r) {
		boolean result = this.pendingRequests.removeElement(r);
		r.setParams((Vector) null);
		if (this.pendingRequests.isEmpty()) {
			this.markIdle();
		}
		return result;
	}

	/**
	 * Picks a size by name prefix; null or an unknown prefix gives 5120. "message-status" is
	 * checked before "message" because both match it. Unless enableOption6 is set, "nav" gets
	 * 23552, "map" 6144 and "fileset-download" 10240.
	 */
	@Override
	public final int getBufferSize(String string) {
		int size = 5120;
		if (string == null) {
			return size;
		}
		if (string.startsWith("nav")) {
			size = SdkFlags.enableOption6 ? size : 23040 + 512;
		} else if (string.startsWith("map")) {
			size = SdkFlags.enableOption6 ? size : 5120 + 1024;
		} else if (string.startsWith("vector-tile")) {
			size = 20 * 1024;
		} else if (string.startsWith("proxpoi")) {
			size = 3072;
		} else if (string.startsWith("sync-places-status")) {
			size = 512;
		} else if (string.startsWith("traffic-notify")) {
			// keeps the default size
		} else if (string.startsWith("fileset-status")) {
			size = 256;
		} else if (string.startsWith("message-status")) {
			size = 64;
		} else if (string.startsWith("message")) {
			size = 1024;
		} else if (string.startsWith("fileset-download")) {
			size = SdkFlags.enableOption6 ? size : 10240;
		}
		return size;
	}

	@Override
	public final void onMessage(String string) {
	}

	@Override
	public final void onResume() {
		// no-op
	}

	@Override
	public final void onResponse(ResourceEntry response) {
		// no op
	}

	/**
	 * The finally block clears the connection and calls startHandlers even if failing a request
	 * throws.
	 */
	@Override
	public void onConnectionEnd(NBException th) {
		if (SdkFlags.DEBUG) {
			this.log.info("connection ending, " + th);
		}

		try {
			if (th == null) {
				this.cancelIdleRequests();
				if (SdkFlags.enableOption4) {
					TrafficLog.logEventDetail("finished", "onConnectionEnd", "TCPNetwork.java", 333);
				}
			} else {
				this.failAll(th);
				if (SdkFlags.enableOption4) {
					TrafficLog.logEventDetail("failed (errorCode=" + th.getErrorCode() +")" , "onConnectionEnd", "TCPNetwork.java", 338);
				}
			}
		} finally {
			this.connection = null;
			NbInternal.getInstance().startHandlers();
		}
	}

	/**
	 * Swaps in a new queue: unsent requests are re-added in their order, and sent ones are failed
	 * with the error.
	 */
	public final void failAll(NBException error) {
		Vector requests = this.pendingRequests;
		this.pendingRequests = new Vector();
		Enumeration e = requests.elements();
		while (e.hasMoreElements()) {
			Request request = (Request) e.nextElement();
			if (request.isPending()) {
				request.clearPending();
				request.fail(error);
				continue;
			}
			this.pendingRequests.addElement(request);
		}
	}

	/**
	 * Drops a stale connection, and if requests are queued and mobile or wifi is connected, wakes
	 * triage so it reconnects.
	 */
	@Override
	public final void onPause() {
		if (SdkFlags.DEBUG) {
			this.log.info("Network Status changed.");
		}

		if (this.connection != null) {
			if (this.connection.isStale()) {
				this.connection.close();
				this.connection = null;
			}
		}
		if (!this.pendingRequests.isEmpty()) {
			RouteSource rm = this.hostContext.getConnectivity();
			CouponDataMapper mobileState = rm
					.getSource((byte) 1);
			CouponDataMapper wifiState = rm.getSource((byte) 0);

			if (mobileState.isConnected() || wifiState.isConnected()) {
				this.startTriage();
			}
		}
	}

	/**
	 * Runs triage2 and then waits up to TRIAGE_PERIOD, all inside the network's monitor, which
	 * wait releases. The loop ends once the triageThread field is null, and interrupts are
	 * ignored.
	 */
	static final class TriageThread extends ProtectedThread {
		private TcpNetwork network;

		TriageThread(TcpNetwork network) {
			super("Triage Thread");
			this.network = network;
		}

		@Override
		public final void runTask() {
			if (SdkFlags.DEBUG) {
				this.network.log.info("periodic network triage enabled");
			}
			synchronized (this.network) {
				while (this.network.triageThread != null) {
					network.triage2();
					try {
						network.wait(TcpNetwork.TRIAGE_PERIOD);
					} catch (InterruptedException e) {}
				}
			}
			if (SdkFlags.DEBUG) {
				this.network.log.info("periodic network triage disabled");
			}
		}

		@Override
		public final ErrorCallback getErrorCallback() {
			return this.network;
		}

		@Override
		public final void onFinished() {
			this.network = null;
		}
	}
}
