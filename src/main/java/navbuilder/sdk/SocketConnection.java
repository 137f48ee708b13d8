package navbuilder.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Socket connection to the environment's host and port; with no host there is nothing to connect
 * to. connectTls may store a secured socket; when it leaves the socket unset a plain TCP socket is
 * opened.
 */
public abstract class SocketConnection implements Connection
{
    protected Socket socket;

    protected final Context context;

    protected SocketConnection(final EnvironmentInfo env, final Context ctx) throws IOException, SecurityException
    {
        this.context = ctx;
        // Checked before connectTls, so a subclass never sees an empty host name.
        if (env.getHostName() == null || env.getHostName().length() == 0) {
            throw new UnknownHostException("no server address");
        }
        // Runs from this constructor before subclass field initializers, so it can rely only on
        // env and context.
        connectTls(env);
        if (this.socket == null) {
            this.socket = new Socket(env.getHostName(), env.getPort());
        }
        // Turns off Nagle's algorithm so small requests go out at once, on either kind of socket.
        this.socket.setTcpNoDelay(true);
    }

    protected abstract void connectTls(EnvironmentInfo env) throws IOException, SecurityException;

    @Override
    public OutputStream openOutputStream() throws IOException
    {
        return this.socket.getOutputStream();
    }

    @Override
    public InputStream openInputStream() throws IOException
    {
        return this.socket.getInputStream();
    }

    @Override
    public void close() throws IOException
    {
        this.socket.close();
    }

    public final boolean isConnected()
    {
        // A socket that connected and was later closed still reports isConnected as true, which is
        // why isClosed is also checked.
        return this.socket.isConnected() && !this.socket.isClosed();
    }
}
