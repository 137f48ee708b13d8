/*
 * Keeps one shared list of Android service bindings, each wrapping a client ServiceConnection, an
 * intent action string and the Context that binds it. connect binds through that Context and
 * records the binding. When a connected binding reports a disconnect, every binding is unbound and
 * its client told, then all are rebound with fresh wrappers if every action still resolves to a
 * service. destroy unbinds everything without telling clients and drops the shared instance, so
 * the next getInstance builds a new manager.
 */
package navbuilder.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alvatec.remote.ServiceStateListener;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class ServiceConnectionManager
{
    /**
     * Serves as the ServiceConnection given to bindService: forwards connects to the client and
     * drives the unbind-and-rebind cycle on disconnects.
     */
    private final class ServiceBinding
        implements ServiceConnection
    {

        @Override
        public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
        {
            connection.onServiceConnected(componentname, ibinder);
            // Only wrappers that have connected react to a later disconnect; a wrapper that never
            // connected ignores onServiceDisconnected.
            connected = true;
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentname)
        {
            // bindings is null after destroy, which makes late callbacks do nothing.
            if(connected && bindings != null)
            {
                connected = false;
                Vector<ServiceBinding> vector = unbindAll(componentname);
                // Rebind only when every service can still be resolved
                for(Iterator<ServiceBinding> iterator = vector.iterator(); iterator.hasNext();)
                {
                    ServiceBinding servicebinding = iterator.next();
                    if(!isServiceAvailable(servicebinding))
                    {
                        return;
                    }
                }

                // Rebinds copies in order, re-adding each; on the first failure it reports 10001,
                // drops the remaining copies and tears down those already rebound, telling each
                // client it disconnected.
                do
                {
                    if(vector.isEmpty())
                    {
                        break;
                    }
                    ServiceBinding servicebinding1 = vector.remove(0);
                    if(!ServiceConnectionManager.bindEntry(servicebinding1))
                    {
                        if(serviceListener != null)
                        {
                            // Posted to the main looper so the listener runs on the main thread;
                            // the listener is checked again there because destroy may clear it in
                            // between.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {

                                @Override
                                public final void run()
                                {
                                    if(serviceListener != null)
                                    {
                                        serviceListener.onServiceError(10001);
                                    }
                                }

                            });
                        }
                        vector.removeAllElements();
                        ServiceBinding servicebinding2;
                        // The update clause unbinds each binding after its client has been told of
                        // the disconnect.
                        for(Iterator<ServiceBinding> iterator2 = bindings.iterator(); iterator2.hasNext(); servicebinding2.mContext.unbindService(servicebinding2))
                        {
                            servicebinding2 = iterator2.next();
                            servicebinding2.connection.onServiceDisconnected(componentname);
                        }

                        bindings.removeAllElements();
                        return;
                    }
                    bindings.add(servicebinding1);
                } while(true);
            }
        }

        ServiceConnection connection;
        String serviceName;
        Context mContext;
        boolean connected;

        public ServiceBinding(ServiceConnection serviceconnection, String s, Context context)
        {
            super();
            connection = null;
            serviceName = null;
            mContext = null;
            connected = false;
            connection = serviceconnection;
            serviceName = s;
            mContext = context;
        }

        /**
         * Builds a new wrapper with the same client, action and Context and connected false, so
         * rebinding uses a connection object other than the one just unbound.
         */
        public ServiceBinding(ServiceBinding servicebinding)
        {
            super();
            connection = null;
            serviceName = null;
            mContext = null;
            connected = false;
            connection = servicebinding.connection;
            serviceName = servicebinding.serviceName;
            mContext = servicebinding.mContext;
        }
    }


    private ServiceConnectionManager()
    {
        serviceListener = null;
        bindings = new Vector<ServiceBinding>();
    }

    private static boolean bindEntry(ServiceBinding servicebinding)
    {
        Intent intent = new Intent(servicebinding.serviceName);
        // Flag 1 is Context.BIND_AUTO_CREATE; a failed bind is still followed by unbindService on
        // the same wrapper.
        boolean flag = servicebinding.mContext.bindService(intent, servicebinding, 1);
        if(!flag)
        {
            servicebinding.mContext.unbindService(servicebinding);
        }
        return flag;
    }

    private boolean isServiceAvailable(ServiceBinding servicebinding)
    {
        // A service counts as available when the PackageManager resolves at least one service for
        // an intent with this action.
        List<ResolveInfo> list = servicebinding.mContext.getPackageManager().queryIntentServices(new Intent(servicebinding.serviceName), 32);
        return list != null && !list.isEmpty();
    }

    public static ServiceConnectionManager getInstance()
    {
        if(instance == null)
        {
            instance = new ServiceConnectionManager();
        }
        return instance;
    }

    public final Vector<ServiceBinding> unbindAll(ComponentName componentname)
    {
        Vector<ServiceBinding> vector = new Vector<ServiceBinding>();
        while(true) 
        {
            if(bindings.isEmpty())
            {
                break;
            }
            // Drains from the front, notifying each client before unbinding it, and returns copies
            // in the original order.
            ServiceBinding servicebinding = bindings.remove(0);
            servicebinding.connection.onServiceDisconnected(componentname);
            servicebinding.mContext.unbindService(servicebinding);
            vector.add(new ServiceBinding(servicebinding));
            servicebinding.connected = false;
        }
        return vector;
    }

    public final boolean connect(String s, Context context, ServiceConnection serviceconnection)
    {
        ServiceBinding servicebinding = null;
        boolean flag = false;
        Iterator<ServiceBinding> iterator = bindings.iterator();
        do
        {
            if(!iterator.hasNext())
            {
                break;
            }
            ServiceBinding servicebinding1 = iterator.next();
            // Matches on equal action and the very same ServiceConnection object; a match is bound
            // again but not added twice, and the context argument is then unused.
            if(servicebinding1.serviceName.equals(s) && servicebinding1.connection == serviceconnection)
            {
                servicebinding = servicebinding1;
                flag = true;
                break;
            }
        } while(true);
        if(servicebinding == null)
        {
            servicebinding = new ServiceBinding(serviceconnection, s, context);
        }
        if(bindEntry(servicebinding))
        {
            if(!flag)
            {
                bindings.add(servicebinding);
            }
            return true;
        } else
        {
            return false;
        }
    }

    public final void destroy()
    {
        for(ServiceBinding servicebinding : bindings)
        {
            servicebinding.connected = false;
            servicebinding.mContext.unbindService(servicebinding);
        }
        instance = null;
        serviceListener = null;
        bindings = null;
    }

    public final void setServiceListener(ServiceStateListener servicestatelistener)
    {
        serviceListener = servicestatelistener;
    }

    private ServiceStateListener serviceListener;
    private Vector<ServiceBinding> bindings;
    private static ServiceConnectionManager instance = null;
}
