/*
 * Base for byte encoders over a ByteArrayOutputStream. size and getBuffer call the beforeAccess
 * hook first, so a subclass can flush pending data before the bytes are read. writeLong appends
 * ByteUtil's byte form of a long.
 */
package navbuilder.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

abstract class OutputBuffer { 
	protected ByteArrayOutputStream buffer;
	
	protected void beforeAccess() { /* stub by default */ }

	public OutputBuffer() { buffer = new ByteArrayOutputStream(); }

	public final int size() {  beforeAccess(); return buffer.size(); }
	
	public final void close() { 
		try { buffer.close(); } catch (IOException e) { /*ignored*/ }
	}

	protected final void writeLong(long value) {
		byte[] bytes = ByteUtil.toBytes(value);
		
		buffer.write(bytes, 0, bytes.length);
	}
	
	public final ByteArrayOutputStream getBuffer() { beforeAccess(); return buffer; }
}
