package gms.dynamic;

import android.os.IBinder;

import gms.remote.ServiceClient;

/**
 * Client side of IObjectWrapper in another process; the interface has no calls beyond asBinder.
 */
public class ObjectWrapperProxy extends ServiceClient implements ObjectWrapper
{
    ObjectWrapperProxy(IBinder binder)
    {
        // The descriptor names the remote interface and must match the service side's string
        // exactly.
        super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
