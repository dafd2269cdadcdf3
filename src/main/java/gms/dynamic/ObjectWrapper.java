/*
 * Binder interface type for the descriptor string below. Its stub base class provides asInterface,
 * which turns an IBinder into an ObjectWrapper.
 */
package gms.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.RecentlyNonNull;

import gms.remote.BinderStub;

public interface ObjectWrapper extends IInterface
{
    abstract class ObjectWrapperStub extends BinderStub implements ObjectWrapper
    {
        public ObjectWrapperStub()
        {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }


        @RecentlyNonNull
        public static ObjectWrapper asInterface(@RecentlyNonNull IBinder binder)
        {
            // Returns null for a null binder. For a binder in the same process,
            // queryLocalInterface returns the attached object itself; otherwise calls go through a
            // proxy that wraps the binder.
            if(binder == null) {
                return null;
            }

            IInterface iface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if(iface instanceof ObjectWrapper) {
                return (ObjectWrapper)iface;
            }

            return new ObjectWrapperProxy(binder);
        }
    }
}
