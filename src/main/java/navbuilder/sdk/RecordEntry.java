/*
 * Holds one logged entry made of a category code, a timestamp, seven text fields and a nav session
 * id, and moves it to and from a data stream. writeTo and readFrom use the same field order, so
 * the two must change together. equals and hashCode cover the same fields. getCategoryName and
 * getAttributes turn the category into a name and into the key-value pairs that category uses.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

//
// RecordEntry
//
// RecordEntry is a container class holding the fields of a logged
// entry and writing/reading them to and from a stream.
//
public final class RecordEntry {
    // Member fields
    
    private int category;
    private String primaryName;
    
    private String secondaryName;
    private long timestamp;
    private String mode;
    private String fixType;
    private String host;
    private String ipAddress;
    private String fileName;
    private long navSessionId;

    private int revision = 0;


    //
    // constructor
    //
    private RecordEntry(){ }

    /**
     * Writes category, timestamp, the seven strings and navSessionId in that order, passing each
     * string through RequestRecord.nonNull before writeUTF.
     */
    static void writeTo(DataOutputStream s, RecordEntry re) throws IOException {

    	s.writeInt(re.category);
        s.writeLong(re.timestamp);
        s.writeUTF(RequestRecord.nonNull(re.primaryName));
        s.writeUTF(RequestRecord.nonNull(re.secondaryName));
        s.writeUTF(RequestRecord.nonNull(re.mode));
        s.writeUTF(RequestRecord.nonNull(re.fixType));
        s.writeUTF(RequestRecord.nonNull(re.host));
        s.writeUTF(RequestRecord.nonNull(re.ipAddress));
        s.writeUTF(RequestRecord.nonNull(re.fileName));
        s.writeLong(re.navSessionId);
    }

    static RecordEntry readFrom(DataInputStream is) throws IOException {

    	// The private constructor is used only here; fields are read in the exact order writeTo
    	// writes them, and readUTF never returns null, so every string of a read entry is
    	// non-null.
    	RecordEntry ent = new RecordEntry();
        ent.category = is.readInt();    
        ent.timestamp = is.readLong();
        ent.primaryName = is.readUTF();
        ent.secondaryName = is.readUTF();
        ent.mode = is.readUTF();
        ent.fixType = is.readUTF();
        ent.host = is.readUTF();
        ent.ipAddress = is.readUTF();
        ent.fileName = is.readUTF();
        ent.navSessionId = is.readLong();
        return ent;
    }

    //
    // hash routines for strings 
    //
    private int hash(String st) {

    	// A null string adds 0 to the hash.
    	int val = 0;
        if (st != null) {
            val = st.hashCode();
        }

        return val;
    }

    @Override
    public final int hashCode() {

    	// The int sum may wrap on overflow. Example: category 4, timestamp 10, navSessionId 5 and
    	// all strings null give 4 + 15 + 25 = 44. Entries that are equal have equal parts, so the
    	// hash agrees with equals.
    	return (category + (int)(timestamp + navSessionId) + 5*5) +
    		   hash(primaryName) + hash(secondaryName) + 
    		   hash(fixType) + hash(mode) + 
    		   hash(host) + hash(ipAddress) + hash(fileName);    		   
    }

    @Override
    public final boolean equals(Object o) {

    	// Two RecordEntry objects compare equal when the fields used by hashCode match.
    	if (o instanceof RecordEntry) {
    		RecordEntry ent = (RecordEntry) o;        
    		return category == ent.category && timestamp == ent.timestamp &&
    			   navSessionId == ent.navSessionId &&
    			   same(primaryName, ent.primaryName) && same(secondaryName, ent.secondaryName) &&
    			   same(fixType, ent.fixType) && same(mode, ent.mode) &&
    			   same(host, ent.host) && same(ipAddress, ent.ipAddress) &&
    			   same(fileName, ent.fileName);
    	} else return false;
    }

    private static boolean same(String a, String b) {
    	// Null equals only null; otherwise String.equals decides.
    	return (a == null) ? (b == null) : a.equals(b);
    }
    
    public final String getCategoryName() {
    	
    	String catName = null;
        // Codes 0 to 6 map to names; any other category yields null.
        switch (category) {
            case 0: catName = "other"; break;    
            case 1: catName = "gps-data"; break;    
            case 2: catName = "gps-privacy"; break;    
            case 3: catName = "gps-device"; break;    
            case 4: catName = "network"; break;    
            case 5: catName = "client"; break;    
            case 6: catName = "file-system"; break;    
        }
        return catName;
    }
    
    public final long getTimestamp() {
    	return this.timestamp;
    }
    
    public final String getPrimaryName() {
    	return this.primaryName;
    }
    
    public final String getSecondaryName() {
    	return this.secondaryName;
    }


    public final Vector getAttributes() {
    	
    	Vector tags = null;
        // Categories 1 to 3 give mode and fix-type, 4 gives host and ip-address, and 6 gives
        // filename and nav-session-id; 0, 5 and any other value return null rather than an empty
        // vector.
        switch (category) {
        case 1:
        case 2:
        case 3:
            tags = new Vector();
            if (!TextUtils.isEmpty(mode)) {
                tags.addElement(new KeyValue("mode", mode));
            }
            if (!TextUtils.isEmpty(fixType)) {
                tags.addElement(new KeyValue("fix-type", fixType));
            }    
            break;
        case 4:
            tags = new Vector();
            if (!TextUtils.isEmpty(host)) {
                tags.addElement(new KeyValue("host", host));
            }
            if (!TextUtils.isEmpty(ipAddress)) {
                tags.addElement(new KeyValue("ip-address", ipAddress));
            }
            break;
        case 6:
            tags = new Vector();
            if (!TextUtils.isEmpty(fileName)) {
                tags.addElement(new KeyValue("filename", fileName));
            }
            // Added for every category 6 entry, so one with an empty file name and session id 42
            // yields just the pair nav-session-id=42.
            tags.addElement(new KeyValue("nav-session-id", Long.toString(navSessionId)));
            break;
        }
        return tags;
    }
}
