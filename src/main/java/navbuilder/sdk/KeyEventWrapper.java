/*
 * Carries an Android KeyEvent and an int event type as a MapMode created with code 4; both values
 * are fixed at construction.
 */
package navbuilder.sdk;

import android.view.KeyEvent;

public final class KeyEventWrapper extends MapMode {
    private KeyEvent keyEvent;
    private int eventType;

    public KeyEventWrapper(KeyEvent keyEvent2, int eventType2) {
        super(4);
        this.keyEvent = keyEvent2;
        this.eventType = eventType2;
    }

    public final int getEventType() {
        return this.eventType;
    }

    public final KeyEvent getKeyEvent() {
        return this.keyEvent;
    }
}
