/*
 * Methods of the advertising ID binder interface; each one can throw RemoteException when the call
 * across processes fails.
 */
package gms.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface
{
    boolean setAdTrackingDisabled(boolean disabled) throws RemoteException;
    String getId() throws RemoteException;
    boolean isAdTrackingLimited() throws RemoteException;
}
