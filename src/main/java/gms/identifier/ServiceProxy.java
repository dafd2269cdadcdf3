/*
 * Base class for binder client proxies, holding the remote binder and its interface descriptor. A
 * subclass builds a request with newRequestParcel, adds arguments and calls transactAndRead. It
 * must then recycle the reply it gets back.
 */
package gms.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceProxy implements IInterface
{
    private final IBinder binder;
    private final String descriptor;


    protected ServiceProxy(IBinder binder, String descriptor)
    {
        this.binder = binder;
        this.descriptor = descriptor;
    }


    @Override
    public IBinder asBinder()
    {
        return binder;
    }


    protected final Parcel newRequestParcel()
    {
        Parcel parcel = Parcel.obtain();
        // The token lets the receiving side check, through enforceInterface, that the parcel is
        // meant for its interface.
        parcel.writeInterfaceToken(descriptor);

        return parcel;
    }


    protected final Parcel transactAndRead(int transaction, Parcel request) throws RemoteException
    {
        Parcel result = Parcel.obtain();
        try {
            // Flag 0 makes a blocking two-way call that waits for the reply.
            binder.transact(transaction, request, result, 0);
            // Rethrows, as a runtime exception here, any exception the remote side wrote into the
            // reply.
            result.readException();
        }
        catch(RuntimeException error) {
            // On failure the reply is recycled before rethrowing, because the caller never
            // receives it.
            result.recycle();
            throw error;
        }
        finally {
            // The request is always released, so callers must not reuse it after this call.
            request.recycle();
        }

        return result;
    }
}
