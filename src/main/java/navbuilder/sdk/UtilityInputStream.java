/*
 * InputStream over a BinaryReader. The end of the data becomes -1, and any other SdkException
 * becomes an IOException.
 */
package navbuilder.sdk;

import java.io.IOException;
import java.io.InputStream;

public final class UtilityInputStream extends InputStream {
	private BinaryReader source;
	
	public UtilityInputStream(BinaryReader reader) { source = reader; }
	
	@Override
	public final int read() throws IOException {
		int result = -1;
		try {
			// Masked to the range 0 to 255, so the byte -1 reads as 255 rather than as end of
			// stream.
			result = source.readByte() & 0xff;
		} catch (EofException e) { /*ok*/
		} catch (SdkException e) { 
			throw new IOException("utility stream exception: " + e);
		}
		return result;
	}

	@Override
	public final int read(byte[] bytes, int pos, int length) throws IOException {
		int result = -1;
		try {
			// Returns readInto's count unchanged.
			result = source.readInto(bytes, pos, length);
		} catch (EofException e) { /*ok*/ 
		} catch (SdkException e) { 
			throw new IOException("utility stream exception: " + e);
		}
		return result;
	}
}
