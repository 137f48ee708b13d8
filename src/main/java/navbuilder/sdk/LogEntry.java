/*
 * Log record of a message, a single-bit category and a severity. toString produces "[ category ] [
 * severity ] message". Category names are matched by exact value, so a mix of bits such as 3L
 * prints as its decimal number.
 */
package navbuilder.sdk;

public final class LogEntry {
	private byte severity;
	private long category;
	private String message;
	private Throwable cause;
		
	public LogEntry(String message, long category, byte severity) {
		this.category = category;
		this.severity = severity;
		this.message = message;
		System.currentTimeMillis();
	}
	
	public LogEntry(Throwable cause, long category, byte severity) {
		this.category = category;
		this.severity = severity;
		// A null cause throws NullPointerException here. The message may be null, and toString
		// then prints "null".
		this.message = cause.getMessage();
		this.cause = cause;
		System.currentTimeMillis();
	}
	
	public final Throwable getCause() { return cause; }
	
	@Override public final String toString() {
		final StringBuffer output = new StringBuffer("[ ");
		
		// With category 8L, severity 2 and message "x", the result is "[ Weather Search ] [ Severe
		// ] x". Long.MIN_VALUE, the sign bit alone, is "Common".
		output.append(category == 524288L ? "Application"
				: category == 9007199254740992L ? "Audio"
				: category == Long.MIN_VALUE ? "Common"
				: category == 32L ? "Event Search"
				: category == 16384L ? "Fileset"
				: category == 4L ? "Fuel Search"
				: category == 1L ? "Geocode"
				: category == 4503599627370496L ? "GPS"
				: category == 2L ? "Local Search"
				: category == 256L ? "Map"
				: category == 8192L ? "Place Messaging"
				: category == 16L ? "Movie Search"
				: category == 1024L ? "Navigation"
				: category == 2048L ? "Announcement"
				: category == 1125899906842624L ? "Network"
				: category == 131072L ? "Paid Search"
				: category == 1152921504606846976L ? "Request"
				: category == 2305843009213693952L ? "SDK"
				: category == 32768L ? "SMS"
				: category == 2251799813685248L ? "Store"
				: category == 65536L ? "Sync"
				: category == 64L ? "Theater Search"
				: category == 4611686018427387904L ? "TPS"
				: category == 512L ? "Traffic"
				: category == 262144L ? "UI"
				: category == 4096L ? "Vector Tiles"
				: category == 128L ? "Venue Search"
				: category == 8L ? "Weather Search"
				: category == 1048576L ? "QA Logging"
				: category == 2097152L ? "MOTD"
				: category == 4194304L ? "ASR"
				: category == 8388608L ? "Auth"
				: category == 16777216L ? "Analytics"
				: category == 33554432L ? "DataStore"
				: category == 67108864L ? "Cache"
				: category == 2147483648L ? "Memory Profiling"
				: category == 4294967296L ? "Speed Profiling"
				: category == 536870912L ? "Touch"
				: category == 134217728L ? "Settings"
				: category == 268435456L ? "TileMaps"
				: category == 1073741824L ? "Profile"
				: category == 34359738368L ? "CellID"
				: category == 68719476736L ? "Metadata"
				: category == 137438953472L ? "System Test"
				: category == 274877906944L ? "Enhanced Data Manager"
				: category == 1099511627776L ? "Download Manager"
				: category == 2199023255552L ? "Single Search"
				: category == 4398046511104L ? "Authentication"
				: category == 8796093022208L ? "Unified Map"
				: category == 17592186044416L ? "Speed Limit Signs" : String.valueOf(category));
		output.append(" ] ").append("[ ");
		
		// Severity 8, 4, 2 and 1 map to Informational, Warning, Severe and Error. Any other value
		// leaves the label empty, which gives "[  ]".
		String sev = "";
		switch (severity) {
		case 8: sev = "Informational"; break;
		case 4: sev = "Warning"; break;
		case 2: sev = "Severe"; break;
		case 1: sev = "Error"; break;
		}
		output.append(sev).append(" ] ").append(message);
		
		return output.toString(); 
	}
}
