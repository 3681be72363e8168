// Stand-in for a Play services internal (play-services-cloud-messaging's request answered by a
// Bundle, zzr).
package app.messenger;

import android.os.Bundle;

final class BundleRequest extends Request<Bundle> {
  BundleRequest(int id, int what, Bundle data) {
    super(id, what, data);
  }
}
