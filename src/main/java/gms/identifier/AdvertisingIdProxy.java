/*
 * Client side of the advertising ID service interface. Each method writes a request parcel headed
 * by the interface token and sends it over the binder with a fixed transaction code. It then reads
 * a single result from the reply. Transport and reply-exception handling come from ServiceProxy.
 */
package gms.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends ServiceProxy implements AdvertisingIdService
{
    AdvertisingIdProxy(IBinder binder)
    {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }


    @Override
    public final boolean setAdTrackingDisabled(boolean disabled) throws RemoteException
    {
        Parcel request = newRequestParcel();
        ParcelUtils.writeBoolean(request, disabled);

        // Code 2 selects this call on the remote side. By the time this returns, transactAndRead
        // has recycled the request and checked the reply for an exception.
        Parcel response = transactAndRead(2, request);

        boolean result = ParcelUtils.readBoolean(response);
        // The reply parcel is owned here and goes back to the pool once its value is read.
        response.recycle();

        return result;
    }

    @Override
    public final String getId() throws RemoteException
    {
        // No arguments beyond the interface token are sent.
        Parcel response = transactAndRead(1, newRequestParcel());

        String result = response.readString();
        response.recycle();

        return result;
    }

    @Override
    public final boolean isAdTrackingLimited() throws RemoteException
    {
        Parcel response = transactAndRead(6, newRequestParcel());

        boolean result = ParcelUtils.readBoolean(response);
        response.recycle();

        return result;
    }
}
