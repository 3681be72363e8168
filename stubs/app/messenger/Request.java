// Stand-in for a Play services internal (play-services-cloud-messaging's request, zzq): one
// message to the device's Play services messaging service, with the task its caller waits on.
package app.messenger;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

abstract class Request<T> {
  final int id;
  final int what;
  final Bundle data;
  final TaskCompletionSource<T> taskSource = new TaskCompletionSource<>();

  Request(int id, int what, Bundle data) {
    this.id = id;
    this.what = what;
    this.data = data;
  }

  @Override
  public String toString() {
    return "Request { what=" + what + " id=" + id + " }";
  }
}
