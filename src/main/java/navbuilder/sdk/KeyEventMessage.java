/*
 * Carries an Android KeyEvent and an action code as a MapMode message; every constructor passes 1
 * to the parent.
 */
package navbuilder.sdk;

import android.view.KeyEvent;

public final class KeyEventMessage extends MapMode
{
    private KeyEvent keyEvent;
    private int action;

    public final KeyEvent getKeyEvent()
    {
        return keyEvent;
    }

    public final int getAction()
    {
        return action;
    }

    /**
     * Leaves the event null and the action at 0.
     */
    public KeyEventMessage()
    {
        super(1);
    }

    public KeyEventMessage(KeyEvent event, int action)
    {
        super(1);
        keyEvent = event;
        this.action = action;
    }

    public KeyEventMessage(KeyEvent event, int action, int timeout)
    {
        super(1);
        keyEvent = event;
        this.action = 2;
    }
}
