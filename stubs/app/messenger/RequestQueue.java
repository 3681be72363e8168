// Stand-in for a Play services internal (play-services-cloud-messaging's connection to the device's
// Play services messaging service, zzf/zzm). That device service is not here: every request fails
// at once, as the real queue fails its requests when it cannot bind to the service.
package app.messenger;

import java.io.IOException;

final class RequestQueue {
  RequestQueue(MessengerIpcClient client, Object unused) {
  }

  boolean enqueue(Request<?> request) {
    request.taskSource.setException(new IOException("Unable to bind to service"));
    return true;
  }
}
