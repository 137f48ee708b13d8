/*
 * StateHolder built with 0 whose createRunnable returns null unless overridden.
 */
package navbuilder.sdk;

public class RunnableTask extends StateHolder
{

    public Runnable createRunnable()
    {
        return null;
    }

    protected RunnableTask()
    {
        super(0);
    }
}
