/*
 * Client-side binder proxy for the advertising id service. Each call gets a request parcel with
 * the interface token from RemoteProxy, transacts it under a method code, reads the value from the
 * reply and then recycles the reply.
 */
package app.ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads_identifier.zzc;

public final class AdvertisingIdProxy extends RemoteProxy implements AdvertisingIdService {
    AdvertisingIdProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel data = this.obtainRequestParcel();
        // Uses transaction code 1. transactAndRead has already recycled the request and checked
        // the reply for a remote exception, so only the reply is left to recycle.
        Parcel reply = this.transactAndRead(1, data);
        String id = reply.readString();
        reply.recycle();
        return id;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled(boolean flag) throws RemoteException {
        Parcel data = this.obtainRequestParcel();
        // Always sends true, whatever the argument.
        zzc.zza(data, true);
        // Uses transaction code 2. zzc.zza reads the result before the reply is recycled.
        Parcel reply = this.transactAndRead(2, data);
        boolean adTrackingEnabled = zzc.zza(reply);
        reply.recycle();
        return adTrackingEnabled;
    }
}
