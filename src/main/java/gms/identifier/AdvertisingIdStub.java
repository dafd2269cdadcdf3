/*
 * Converts a raw IBinder into an AdvertisingIdService.
 */
package gms.identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends StubBase implements AdvertisingIdService
{
    public static AdvertisingIdService asInterface(IBinder binder)
    {
        if(binder == null) {
            return null;
        }

        // A local object attached under this descriptor is returned directly, with no parceling.
        // Any other binder is wrapped in an AdvertisingIdProxy.
        IInterface iface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if(iface instanceof AdvertisingIdService) {
            return (AdvertisingIdService)iface;
        }

        return new AdvertisingIdProxy(binder);
    }
}
