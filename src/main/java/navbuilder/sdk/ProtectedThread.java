/*
 * Runs runTask on this thread and catches any Throwable, passing it to the subclass's
 * ErrorCallback when that is non-null. onFinished follows either way, unless the callback itself
 * throws.
 */
package navbuilder.sdk;

import com.navbuilder.nb.ErrorCallback;

public abstract class ProtectedThread extends Thread
{
	
	public ProtectedThread(){
		
	}
	
	public ProtectedThread(String name){
		super(name);
	}

	public abstract void runTask();

	public abstract ErrorCallback getErrorCallback();

	public abstract void onFinished();

	@Override
	public void run()
	{
		try
		{
			runTask();
		}
		catch(Throwable throwable)
		{
			if(SdkFlags.DEBUG)
			{
				System.out.println("Exception in ProtectedThread subclass");
				throwable.printStackTrace();
			}
			ErrorCallback basenberrorthread = getErrorCallback();
			if(basenberrorthread != null)
				basenberrorthread.handleError(throwable);
		}
		onFinished();
	}
}
