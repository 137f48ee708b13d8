package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.RequestListener;
import com.alvatec.common.NBIException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class EmptyCharSource implements com.navbuilder.nb.c, RequestListener {

	final static int isBAD_ADJACENCY = 4046;

	final static int isBAD_HIGHWAY_NUMBER = 4040;
	private AndroidMapHost owner;

	public EmptyCharSource() {

	}

	EmptyCharSource(AndroidMapHost owner) {
		this.owner = owner;
	}

	private static char[] emptyChars() {
		return new char[] {};
	}

	/**
	 * Opens an embedded resource: 0 is the template library, 1 a small second resource; any other
	 * index yields null. The embedded content was lost, so both read as empty until a real
	 * resource is supplied.
	 */
	public static InputStream openStream(final int n) {
		switch (n) {
			case 0:
			case 1: {
				return new ByteArrayInputStream(new byte[0]);
			}
			default: {
				return null;
			}
		}
	}

	@Override
	public final void onComplete() {
	}

	@Override
	public final void onError(final Throwable t) {
	}

	/**
	 * A named entry carries a server error code: 4046 and 4040 reach the owner's error listener
	 * on the main thread. An unnamed entry carries data for the owner.
	 */
	@Override
	public final void onReply(final ResourceEntry resourceEntry) {
		try {
			if (resourceEntry.hasName()) {
				boolean allocateMessage = false;
				if (this.owner.errorListener != null) {
					final int parseInt = Integer.parseInt(resourceEntry.getName2());
					if (parseInt == isBAD_ADJACENCY || parseInt == isBAD_HIGHWAY_NUMBER) {
						allocateMessage = true;
					}
					if (allocateMessage) {
						this.owner.lastError = new NBIException(new NBException(parseInt, resourceEntry.getPath()));
						final MainThreadPoster getInstance = MainThreadPoster.getInstance();
						if (getInstance != null) {
							getInstance.post(this.owner.errorTask);
						}
					}
				}
			} else {
				final byte[] data = resourceEntry.getData();
				this.owner.responseCache.store(data);
				this.owner.handleData(data);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void onStatus(final String s) {
	}
}
