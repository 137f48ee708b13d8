package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

public final class SearchFilter extends FilterList {

	/**
	 * Starts with an empty filter list under the given label.
	 */
	public SearchFilter(String label) {
		this.filters = new Vector();
		this.label = label;
	}

	public SearchFilter(XmlNode node) {
		// Builds filters from each "pair" child's key and value attributes.
		for (Enumeration e = node.getChildren("pair"); e.hasMoreElements();) {
			XmlNode child = (XmlNode) e.nextElement();
			String key = XmlAttrs.getString(child, "key");
			String val = XmlAttrs.getString(child, "value");
			this.addFilter(new KeyValue(key, val));
		}
	}

}
