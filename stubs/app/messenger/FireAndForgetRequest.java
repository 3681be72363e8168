// Stand-in for a Play services internal (play-services-cloud-messaging's one-way request, zzp).
package app.messenger;

import android.os.Bundle;

final class FireAndForgetRequest extends Request<Void> {
  FireAndForgetRequest(int id, int what, Bundle data) {
    super(id, what, data);
  }
}
