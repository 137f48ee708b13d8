package navbuilder.sdk;

/**
 * Extend this class to add timer to cache
 */
public class TimedEntry {

    /**
     * time stamp
     */
    long timestamp;

    /**
     * object
     */
    Object value;

    /**
     * Resets the timer
     */
    public void reset() {
        // do nothing...subclasses implement!
    }
}
