/*
 * Hands each runnable to the shared MainThreadPoster2 instance for posting.
 */
package navbuilder.sdk;

public class ThreadPoster
{
    public void post(Runnable r)
    {
        MainThreadPoster2.getInstance().post(r);
    }
}
