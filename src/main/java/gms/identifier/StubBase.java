package gms.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder-side base for the advertising-id service, the only service of this package.
 */
public class StubBase extends Binder implements IInterface
{
    public StubBase()
    {
        // Registered under the service descriptor, so AdvertisingIdStub.asInterface hands back
        // this object inside the process.
        attachInterface(this, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }


    @Override
    public IBinder asBinder()
    {
        // The stub is its own binder, so one object serves both local callers and remote
        // transactions.
        return this;
    }
}
