/*
 * Gives the process one shared client that numbers each request and hands it to a RequestQueue,
 * returning the request's Task to the caller. getInstance builds the single instance on first use
 * with a one-thread scheduled executor. sendFireAndForget and sendForResponse each take the next
 * id under the instance lock, wrap the Bundle in a request and pass it to sendRequest. sendRequest
 * enqueues it and swaps in a new queue when the current one refuses.
 */
package app.messenger;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.annotation.concurrent.GuardedBy;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;
import com.google.android.gms.internal.cloudmessaging.zza;
import com.google.android.gms.tasks.Task;

/** A client for using Messenger as an IPC transport layer. */
public final class MessengerIpcClient {

  /**
   * Read and written only inside the class-locked getInstance, so at most one instance is built.
   */
  @GuardedBy("MessengerIpcClient.class")
  private static MessengerIpcClient instance;
  private final Context appContext;
  /**
   * Starts at 1 and is handed out by nextId, so requests are numbered 1, 2, 3 and so on.
   */
  @GuardedBy("this")
  private int nextMessageId;
  private final ScheduledExecutorService executor;

  @GuardedBy("this")
  private RequestQueue requestQueue = new RequestQueue(this, null);

  /**
   * Package-private static accessors expose the context and executor to other classes in this
   * package.
   */
  static Context getAppContext(final MessengerIpcClient messengerIpcClient) {
    return messengerIpcClient.appContext;
  }

  static ScheduledExecutorService getExecutor(final MessengerIpcClient messengerIpcClient) {
    return messengerIpcClient.executor;
  }

  public static synchronized MessengerIpcClient getInstance(final Context context) {
    if (MessengerIpcClient.instance == null) {
      zza.zza();
      // The single-thread pool is wrapped so holders of the executor cannot cast it back and
      // reconfigure it.
      MessengerIpcClient.instance = new MessengerIpcClient(context, Executors.unconfigurableScheduledExecutorService(
          Executors.newScheduledThreadPool(1, new NamedThreadFactory("MessengerIpcClient"))));
    }
    return MessengerIpcClient.instance;
  }

  public final Task<Void> sendFireAndForget(final int mType, final Bundle mData) {
    return this.sendRequest(new FireAndForgetRequest(this.nextId(), 2, mData));
  }

  public final Task<Bundle> sendForResponse(final int mType, final Bundle mData) {
    return this.sendRequest(new BundleRequest(this.nextId(), 1, mData));
  }

  MessengerIpcClient(final Context context, final ScheduledExecutorService executor) {
    this.nextMessageId = 1;
    this.executor = executor;
    // Keeping the application context rather than the passed one stops the long-lived singleton
    // from holding a shorter-lived context.
    this.appContext = context.getApplicationContext();
  }

  private final synchronized int nextId() {
    return this.nextMessageId++;
  }

  /**
   * Synchronized on the instance so the enqueue and any queue replacement happen as one step
   * relative to other sends.
   */
  private final synchronized <T> Task<T> sendRequest(final Request<T> request) {
    if (Log.isLoggable("MessengerIpcClient", 3)) {
      final String value = String.valueOf(request);
      // The capacity of 9 is the length of "Queueing ".
      final StringBuilder sb = new StringBuilder(value.length() + 9);
      sb.append("Queueing ");
      sb.append(value);
      Log.d("MessengerIpcClient", sb.toString());
    }
    // A queue that no longer accepts requests is replaced by a fresh one.
    if (!this.requestQueue.enqueue(request)) {
      (this.requestQueue = new RequestQueue(this, null)).enqueue(request);
    }
    return (Task<T>) request.taskSource.getTask();
  }
}
