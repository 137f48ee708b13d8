package navbuilder.sdk;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A parsed fileset manifest. The manifest is UTF-8 text, one entry a line: "version=N" and
 * "cacheable=true|false" lines, and for each file its name, its size and optionally its record
 * name, separated by blanks. Blank lines and lines starting with '#' are skipped.
 */
final class RawFileset
{
	long version;

	boolean cacheable;

	boolean cacheValid;

	int fileCount;

	String[] fileNames;

	int[] fileSizes;

	String[] recordNames;

	/** file or record name to its index in the arrays */
	Hashtable fileIndex;

	/**
	 * Throws IllegalArgumentException on a null manifest or a file line without a size. A
	 * non-numeric size or version throws NumberFormatException, which is a subclass.
	 */
	static RawFileset parse(byte[] manifest)
	{
		if (manifest == null) {
			throw new IllegalArgumentException("no fileset manifest");
		}
		String text;
		try {
			text = new String(manifest, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on Java, so this platform-default decode is only a
			// fallback.
			text = new String(manifest);
		}
		RawFileset fileset = new RawFileset();
		Vector names = new Vector();
		Vector sizes = new Vector();
		Vector records = new Vector();
		// Splitting on both CR and LF handles CRLF line ends, because StringTokenizer yields no
		// empty tokens between them.
		StringTokenizer lines = new StringTokenizer(text, "\r\n");
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken().trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			int eq = line.indexOf('=');
			// A key=value line has '=' after its first character and no blanks. For example, "a=b
			// 12" has a blank, so it is read as file "a=b" with size 12.
			if (eq > 0 && line.indexOf(' ') < 0 && line.indexOf('\t') < 0) {
				String key = line.substring(0, eq);
				String value = line.substring(eq + 1);
				if ("version".equals(key)) {
					fileset.version = Long.parseLong(value);
				} else if ("cacheable".equals(key)) {
					fileset.cacheable = "true".equalsIgnoreCase(value);
				}
				// Keys other than version and cacheable are ignored.
				continue;
			}
			StringTokenizer fields = new StringTokenizer(line, " \t");
			String name = fields.nextToken();
			if (!fields.hasMoreTokens()) {
				throw new IllegalArgumentException("no size for " + name);
			}
			names.addElement(name);
			sizes.addElement(Integer.valueOf(fields.nextToken()));
			// An empty string marks a file without a record name, and such a name is never put in
			// the index.
			records.addElement(fields.hasMoreTokens() ? fields.nextToken() : "");
		}
		fileset.fileCount = names.size();
		fileset.fileNames = new String[fileset.fileCount];
		fileset.fileSizes = new int[fileset.fileCount];
		fileset.recordNames = new String[fileset.fileCount];
		fileset.fileIndex = new Hashtable();
		for (int i = 0; i < fileset.fileCount; i++) {
			fileset.fileNames[i] = (String) names.elementAt(i);
			fileset.fileSizes[i] = ((Integer) sizes.elementAt(i)).intValue();
			fileset.recordNames[i] = (String) records.elementAt(i);
			// A later file with the same file or record name replaces the earlier index entry. A
			// record name equal to another file's name does the same.
			fileset.fileIndex.put(fileset.fileNames[i], Integer.valueOf(i));
			if (fileset.recordNames[i].length() > 0) {
				fileset.fileIndex.put(fileset.recordNames[i], Integer.valueOf(i));
			}
		}
		return fileset;
	}
}
