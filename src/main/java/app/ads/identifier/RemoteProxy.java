/*
 * Base for binder proxies. It holds the remote binder and the token written at the head of each
 * request, and it runs transactions so that parcels are recycled.
 */
package app.ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        // The given descriptor is ignored; the advertising id service descriptor is always used.
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    protected final Parcel obtainRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    /**
     * Sends the request synchronously with flags 0 and returns the reply, read past its exception
     * header; the caller must recycle it. The finally block recycles the request on every path.
     * The reply is recycled here only on a RuntimeException, including one thrown by
     * readException.
     */
    protected final Parcel transactAndRead(int method, Parcel data) throws RemoteException {
        Parcel result = Parcel.obtain();
        try {
            this.binder.transact(method, data, result, 0);
            result.readException();
            return result;
        } catch(RuntimeException e) {
            result.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
