package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Isets can be registered only before freeze, which assigns each root once; a second freeze
 * throws.
 */
public final class IsetRegistry {
    private boolean frozen;
    private Hashtable registry = new Hashtable();
    
    public IsetRegistry() {
	this.frozen = false;
    }

    /**
     * Performs deferred initialization of the registered isets.
     */
    public final void freeze() {
	if (this.frozen) {
	    throw new IllegalStateException("isets is final");
	}
	this.frozen = true;
	Enumeration e = this.registry.elements();
	while (e.hasMoreElements()) {
	    IsetEntry ie = (IsetEntry)e.nextElement();
	    ie.iset.setRoot(ie.root);
	}
    }

    /**
     * Registers an iset.
     *
     * @param key a unique key for the iset
     * @param name a name of the iset
     * @param root a root value provider for the iset
     * @exception IllegalStateException if isets have been locked
     *     (see freeze())
     * @exception IllegalArgumentException if key has a non-unique value
     */
    public final void register(String key, String name, ValueProvider root) {
	if (this.frozen) {
	    throw new IllegalStateException("isets is final");
	}
	if (this.registry.containsKey(key)) {
	    throw new IllegalArgumentException("dup iset key, "+key);
	}
	this.registry.put(key, new IsetEntry(name, root));
    }

    /**
     * Finds a previously registered iset back.
     *
     * @param key a key of the iset
     * @return a specified iset
     * @exception IllegalArgumentException if no iset found under given key
     */
    public final VoiceTurnResolver get(String key) {
	// get works both before and after freezing, so an iset returned early may not have its root
	// yet.
	IsetEntry ie = (IsetEntry)this.registry.get(key);
	if (ie == null) {
	    throw new IllegalArgumentException("no such iset, "+key);
	}
	return ie.iset;
    }
}
