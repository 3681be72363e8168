/*
 * A single stateless Continuation that passes a successful task's Bundle through unchanged. It
 * turns any failure into an IOException with message SERVICE_NOT_AVAILABLE, keeping the original
 * exception as cause and logging it first when debug logging is on for tag Rpc.
 */
package app.messenger;

import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class RpcBundleConverter implements Continuation {
  public static final RpcBundleConverter instance;
  
  private RpcBundleConverter() {
    super();
  }
  
  @Override
  public final Object then(final Task task) throws IOException {
    if (task.isSuccessful()) {
      return (Bundle) task.getResult();
    }
    if (Log.isLoggable("Rpc", 3)) {
      final String value = String.valueOf(task.getException());
      // 22 is the length of "Error making request: ".
      final StringBuilder sb = new StringBuilder(value.length() + 22);
      sb.append("Error making request: ");
      sb.append(value);
      Log.d("Rpc", sb.toString());
    }
    throw new IOException("SERVICE_NOT_AVAILABLE", task.getException());
  }
  
  static {
    instance = new RpcBundleConverter();
  }
}
