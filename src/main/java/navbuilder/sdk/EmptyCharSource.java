package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.RequestListener;
import com.alvatec.common.NBIException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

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
	 * Opens an embedded resource: 0 is the template library, 1 a small second resource whose
	 * content was lost and reads as empty; any other index yields null.
	 */
	public static InputStream openStream(final int n) {
		switch (n) {
			case 0: {
				return openTemplateLibrary();
			}
			case 1: {
				return new ByteArrayInputStream(new byte[0]);
			}
			default: {
				return null;
			}
		}
	}

	/**
	 * The template library from the data file template-library.txt beside this class, in the
	 * layout SpeedLimitRegion.SpeedZone.loadTemplateLibrary reads: the file's SHA-1, the number of
	 * header entries and each as name\0value\0, then per template its size and name\0field\0...
	 * In the file a "name = value" line is a header entry, any other line a template (the element
	 * name, then its field names), and "#" starts a comment.
	 */
	private static InputStream openTemplateLibrary() {
		try {
			final InputStream in = EmptyCharSource.class.getResourceAsStream("template-library.txt");
			final ByteArrayOutputStream file = new ByteArrayOutputStream();
			final byte[] buffer = new byte[4096];
			for (int r; (r = in.read(buffer)) > 0; ) {
				file.write(buffer, 0, r);
			}
			in.close();
			final ByteArrayOutputStream header = new ByteArrayOutputStream();
			final ByteArrayOutputStream templateBytes = new ByteArrayOutputStream();
			final DataOutputStream templates = new DataOutputStream(templateBytes);
			int headerCount = 0;
			for (String line : file.toString("UTF-8").split("\n")) {
				line = line.replaceAll("#.*", "").trim();
				if (line.indexOf('=') > 0) {
					header.write((line.substring(0, line.indexOf('=')).trim() + '\0'
							+ line.substring(line.indexOf('=') + 1).trim() + '\0').getBytes("UTF-8"));
					headerCount++;
				} else if (line.length() > 0) {
					final byte[] template = (line.replaceAll("\\s+", "\0") + '\0').getBytes("UTF-8");
					templates.writeInt(template.length);
					templates.write(template);
				}
			}
			final ByteArrayOutputStream library = new ByteArrayOutputStream();
			final DataOutputStream out = new DataOutputStream(library);
			out.write(MessageDigest.getInstance("SHA-1").digest(file.toByteArray()));
			out.writeInt(headerCount);
			header.writeTo(out);
			templateBytes.writeTo(out);
			return new ByteArrayInputStream(library.toByteArray());
		} catch (Exception e) {
			throw new IllegalStateException("template library unreadable", e);
		}
	}

	@Override
	public final void onComplete() {
	}

	/**
	 * An error the engine reports, such as a server that can't be reached, reaches the owner's
	 * error listener on the main thread.
	 */
	@Override
	public final void onError(final Throwable t) {
		if (this.owner != null && t instanceof NBException) {
			this.owner.lastError = new NBIException((NBException) t);
			MainThreadPoster.getInstance().post(this.owner.errorTask);
		}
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
