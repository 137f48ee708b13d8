package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

final class CacheKey {
	protected String name;
	protected long id;
	protected Vector fieldOrder;
	
	CacheKey(
		long stamp,
		String prefix,
		Vector parts
	) {
		this.id = stamp;
		this.name = prefix;
		this.fieldOrder = parts;
		RequestResult.sortItems(this.fieldOrder);
	}
	
	private static String joinKey(String prefix, Vector parts) {
		StringBuffer b = new StringBuffer();
		b.append(prefix); b.append('\u0000');
		for (Enumeration en = parts.elements(); en.hasMoreElements(); ) {
			b.append((String)en.nextElement());
			if (en.hasMoreElements()) {
				b.append('\u0000');
			}
		}
		return b.toString();
	}
	
	protected static String keyOf(XmlNode element) {
		String prefix = element.getName();
		Enumeration en = element.attachmentNames();
		Vector parts = new Vector();
		while (en.hasMoreElements()) {
			parts.addElement(en.nextElement());
		}
		RequestResult.sortItems(parts);
		return joinKey(prefix, parts);
	}
	
	protected final String getKey() {
		return joinKey(name, fieldOrder);
	}
}
