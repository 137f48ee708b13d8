package navbuilder.sdk;

import android.content.Context;

import com.navbuilder.nb.NBException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The persistent socket to the server. open writes the identity entry first; a reader thread
 * then reads mux entries and hands each response to the network, while requests are written
 * as entries through writeEntry. TLS is used when the "use_tls" boolean property is set.
 */
final class TcpConnection implements PayloadWriter
{
	private TcpNetwork network;

	private SocketConnection socket;

	private OutputStream out;

	private PacketWriter writer;

	private ReaderThread reader;

	/**
	 * Volatile because the reader thread reads it without taking the connection lock.
	 */
	private volatile boolean closed;

	TcpConnection(TcpNetwork network)
	{
		this.network = network;
	}

	final synchronized void open(TcpNetwork network) throws IOException, SdkException
	{
		// Each connection opens only once; close keeps the socket reference, so reopening a closed
		// connection throws as well.
		if (this.socket != null) {
			throw new IllegalStateException("connection already open");
		}
		this.network = network;
		final EnvironmentInfo env = network.getHeaders();
		final Context context = findContext();
		if (network.getSettings().getBooleanProperty("use_tls")) {
			this.socket = new TlsConnector(env, context);
		} else {
			this.socket = new SocketConnection(env, context) {
				@Override
				protected final void connectTls(final EnvironmentInfo e) {
					// plain TCP: the base class opens the socket
				}
			};
		}
		// Output is buffered, so writeEntry flushes after every entry.
		this.out = new BufferedOutputStream(this.socket.openOutputStream());
		this.writer = new PacketWriter(this.out);
		// Cleared before the identity entry is written, since writeEntry refuses to write on a
		// closed connection.
		this.closed = false;
		// The identity entry comes first on every connection; its reply is matched by the network.
		writeEntry("iden!", network.getRequestBytes());
		// The reader starts only after the identity entry is written, so the first reply it reads
		// follows that entry.
		this.reader = new ReaderThread(this, new ResponseReader(network,
				new DecodingStream(this.socket.openInputStream())));
		this.reader.start();
	}

	private static Context findContext()
	{
		final ComponentRegistry device = NbInternal.getInstance().getDevice();
		// Null when the device does not provide AppServices.
		return (device instanceof AppServices) ? ((AppServices) device).getApplicationContext() : null;
	}

	@Override
	public final synchronized int writeEntry(String name, byte[] body) throws SdkException
	{
		// writer is null before open and after close.
		if (this.closed || this.writer == null) {
			throw new SdkException("connection closed");
		}
		// The write runs under the connection lock, so entries from different threads never
		// interleave.
		final int n = this.writer.writeEntry(name, body);
		try {
			this.out.flush();
		} catch (IOException e) {
			throw new SdkIoException(e);
		}
		return n;
	}

	/**
	 * A connection is stale once closed, when its socket is no longer connected, or when its
	 * reader has stopped.
	 */
	final boolean isStale()
	{
		final SocketConnection s = this.socket;
		final Thread r = this.reader;
		// The fields are copied into locals first, because close can clear reader on another
		// thread.
		return this.closed || s == null || !s.isConnected() || r == null || !r.isAlive();
	}

	final void close()
	{
		final SocketConnection s;
		synchronized (this) {
			if (this.closed) {
				return;
			}
			this.closed = true;
			s = this.socket;
			if (this.writer != null) {
				this.writer.close();
				this.writer = null;
			}
			this.out = null;
		}
		// The socket is closed outside the lock; writes are already refused because closed is set.
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
		// The reader ends when its blocking read fails on the closed socket.
		this.reader = null;
	}

	/**
	 * Called by the network as the link ends; the error, if any, has already been reported there.
	 */
	final void onConnectionEnd(NBException error)
	{
		close();
	}

	/**
	 * The reader hit the end of the stream or an error: the socket is closed and the network
	 * told, unless the connection was closed on purpose.
	 */
	final void onReadFailure(Exception e)
	{
		// A read that fails because close was called is not reported to the network.
		if (this.closed) {
			return;
		}
		close();
		synchronized (this.network) {
			// Error code 2006 carries the read failure as its cause.
			this.network.onConnectionEnd(new NBException(2006, e));
		}
	}

	private static final class ReaderThread extends Thread
	{
		private final TcpConnection owner;

		private final ResponseReader input;

		ReaderThread(TcpConnection owner, ResponseReader input)
		{
			super("TCP Reader Thread");
			this.owner = owner;
			this.input = input;
		}

		@Override
		public final void run()
		{
			try {
				// The loop ends between replies once closed is set; a blocked read ends by
				// throwing.
				while (!this.owner.closed) {
					final Response response = this.input.readResponse();
					this.owner.network.onRequestReply(response);
				}
			} catch (Exception e) {
				this.owner.onReadFailure(e);
			} finally {
				// The input is closed on every exit, whether normal or by exception.
				this.input.close();
			}
		}
	}
}
