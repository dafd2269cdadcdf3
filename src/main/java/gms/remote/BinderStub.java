/*
 * Service-side base binder. The constructor attaches this object under a descriptor, so local
 * asInterface lookups find it. onTransact checks the interface token of each incoming user call
 * and then passes the call to dispatchTransaction, which subclasses override.
 */
package gms.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface
{
    protected BinderStub(String descriptor)
    {
        attachInterface(this, descriptor);
    }


    @Override
    public final IBinder asBinder()
    {
        return this;
    }

    @Override
    public final boolean onTransact(int transaction, Parcel request, Parcel response, int flags) throws RemoteException
    {
        // Codes above the user range go to the framework first
        if(transaction > IBinder.LAST_CALL_TRANSACTION) {
            // Lets Binder answer framework codes such as interface queries; codes it does not
            // handle still reach dispatchTransaction.
            if(super.onTransact(transaction, request, response, flags)) {
                return true;
            }
        }
        else {
            // Throws if the parcel does not start with this binder's descriptor, rejecting calls
            // meant for another interface.
            request.enforceInterface(getInterfaceDescriptor());
        }

        return dispatchTransaction(transaction, request, response, flags);
    }


    /**
     * The default handles nothing; returning false tells the binder framework the code was not
     * recognised.
     */
    protected boolean dispatchTransaction(int transaction, Parcel request, Parcel response, int flags)
    {
        return false;
    }
}
