package navbuilder.sdk;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes reads through to the wrapped stream; close closes it only when closeSource is set.
 */
public final class WrappedInputStream extends FilterInputStream
{
	private final boolean closeSource;

	public WrappedInputStream(InputStream in, boolean closeSource)
	{
		super(in);
		this.closeSource = closeSource;
	}

	@Override
	public void close() throws IOException
	{
		// When closeSource is false, the caller can keep reading the source after this wrapper is
		// closed.
		if (closeSource) super.close();
	}
}
