/*
 * Holds raw bytes, string properties and a list of parts, with typed property reads and part
 * lookups by position or by the key derived from a header node.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ResponseData {

	private byte[] bytes;

	private Hashtable properties;

	private Vector parts;

	private Hashtable partIndex;

	public ResponseData() {
	}

	protected ResponseData(byte[] bytes, Hashtable properties, Vector parts) {
		this();
		this.bytes = bytes;
		this.properties = properties;
		this.parts = parts;
	}

	public byte[] getBytes() {
		return this.bytes;
	}

	/**
	 * An index outside the vector, negative included, returns null instead of throwing.
	 */
	protected CacheKey getPart(int index) {
		try {
			return (CacheKey) this.parts.elementAt(index);
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * True only when the property parses as a nonzero long: "1" or "-5" give true, while "0", a
	 * missing name or "yes" give false.
	 */
	public boolean hasFlag(String name) {
		Long val = this.getLongProperty(name);
		return !(val == null || (val.longValue() == 0));
	}

	public Long getLongProperty(String name) {
		// Needs the table from the three-argument constructor, because the no-argument one leaves
		// it null.
		String str = (String) this.properties.get(name);
		if (str == null) {
			return null;
		}
		try {
			return new Long(Long.parseLong(str));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Builds the key index on first use and then keeps it, so parts added to the vector later are
	 * not found. When two parts share a key, the earlier one wins.
	 */
	protected CacheKey findPart(XmlNode hdr) {
		if (this.partIndex == null) {
			if (this.partIndex == null) {
				this.partIndex = new Hashtable();
				Enumeration enumeration = this.parts.elements();
				while (enumeration.hasMoreElements()) {
					CacheKey cacheKey = (CacheKey) enumeration
							.nextElement();
					String partId = cacheKey.getKey();
					if (!this.partIndex.containsKey(partId)) {
						this.partIndex.put(partId, cacheKey);
					}
				}
			}
		}
		String key = CacheKey.keyOf(hdr);
		CacheKey part = (CacheKey) this.partIndex.get(key);
		return part;
	}
}
