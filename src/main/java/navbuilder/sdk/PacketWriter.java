/*
 * Writes named entries to an OutputStream as one header byte, the name, a trimmed payload length
 * and the payload. The header holds the count of length bytes minus one in its top two bits and
 * the name length minus one in its low six bits. The static write instead serialises an XmlNode
 * tree through PayloadWriter2 into a byte array.
 */
package navbuilder.sdk;

import java.io.IOException;
import java.io.OutputStream;

public class PacketWriter { 
	private OutputStream out;
	
	public PacketWriter() { /* empty */ } 

	PacketWriter(final OutputStream initial) { out = initial; }
	
	private static int countLeadingZeros(final byte[] bytes, final int startPos) { 
		// Counts the zero bytes from the start of the array.
		int counter = 0;
		while(counter < bytes.length && bytes[counter] == 0) counter++;
		return counter;
	}
	
	private int writeMuxEntry(final byte[] name, final byte[] bytes) throws SdkException {
		if(name.length > 64) throw new IllegalArgumentException("mux name len must be <= 64");
		final int unencodedLen = name.length + bytes.length;
		final byte[] int4ByteLen = ByteUtil.toBytes(bytes.length, 4); 
		final int leadingZeros = countLeadingZeros(int4ByteLen, 0);
		final byte[] lenBytes;
		// Drops the leading zero bytes, so when the first two of the four are zero, two bytes
		// remain.
		if(leadingZeros > 0) {  
			// Length 0 is written as one zero byte, as the reader expects at least one length
			// byte.
			if (leadingZeros == int4ByteLen.length) {
				lenBytes = new byte[1];
			} else {
				lenBytes = new byte[int4ByteLen.length - leadingZeros];
				System.arraycopy(int4ByteLen, leadingZeros, lenBytes, 0, lenBytes.length);
			}
		} else lenBytes = int4ByteLen;
		try {
			// Two length bytes and a three-byte name give (1<<6)|2 = 0x42.
			out.write((byte)((lenBytes.length - 1)<<6 | (name.length - 1)));
			out.write(name); out.write(lenBytes); out.write(bytes);
		} catch (final IOException e) { throw new SdkIoException(e); }
		// Returns the name length plus the payload length, without the header and length bytes.
		return unencodedLen;
	}
	
	public final int writeEntry(final String name, final byte[] bytes) throws SdkException { 
		// Name bytes use the platform default charset.
		return writeMuxEntry(name.getBytes(), bytes);
	}
	
	public static byte[] write(final ResponseData responseData, final XmlNode root) { 
		byte[] result; 
		final PayloadWriter2 buffer = new PayloadWriter2(responseData);
		buffer.write(root);
		try {
			result = new byte[buffer.size()];
			buffer.writeTo(result, 0);
		} finally { buffer.close(); }
		return result;
	}
	
	public final void close() { 
		if(out != null) { 
			try { out.close(); } catch(final IOException ioOnClose) { /* ignore */ }
		}
		// Set to null so that a second close does nothing.
		out = null;
	}
}
