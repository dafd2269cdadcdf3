/*
 * Base class for binder clients, behaving like ServiceProxy except that asBinder is final and the
 * call method is named transact. A subclass builds a request with newRequestParcel, passes it to
 * transact, reads the reply and recycles it.
 */
package gms.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceClient implements IInterface
{
    private final IBinder binder;
    private final String descriptor;


    protected ServiceClient(IBinder binder, String descriptor)
    {
        this.binder = binder;
        this.descriptor = descriptor;
    }


    @Override
    public final IBinder asBinder()
    {
        return binder;
    }


    protected final Parcel newRequestParcel()
    {
        Parcel parcel = Parcel.obtain();
        // The descriptor is written first so that the service's enforceInterface check accepts the
        // call.
        parcel.writeInterfaceToken(descriptor);

        return parcel;
    }


    protected final Parcel transact(int transaction, Parcel request) throws RemoteException
    {
        // Reply parcel handed to the caller on success; the caller recycles it.
        Parcel result = Parcel.obtain();
        try {
            binder.transact(transaction, request, result, 0);
            result.readException();
        }
        catch(RuntimeException error) {
            // Recycled here only on a runtime failure, including one rethrown by readException,
            // before the exception propagates.
            result.recycle();
            throw error;
        }
        finally {
            // The request is released in every case, so it must not be used afterwards.
            request.recycle();
        }

        return result;
    }
}
